package eddydata.modelo.tabela;

import java.awt.Color;

/** Cores padrão das linhas em edição. */
public class CorTabela {

    public static Color CorInsercao = new Color(0, 0, 200);
    public static Color CorAlteracao = new Color(200, 0, 0);
}
