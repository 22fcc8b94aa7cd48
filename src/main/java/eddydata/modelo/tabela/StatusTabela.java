package eddydata.modelo.tabela;

/** Estado de edição de uma tabela editável. */
public enum StatusTabela {

    NAVEGACAO, INSERCAO, ALTERACAO
}
