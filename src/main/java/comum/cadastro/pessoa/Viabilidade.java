/*
 * Searchable listing of VIABILIDADE certificates built on ModeloAbstratoBusca, which is fed the
 * table name, grid SQL, column titles and widths, filter and sort fields, and key column through
 * the overridden getters. Function keys map to insert (F3), edit (F4) and close (F6). cadastro
 * hides the grid and places a ViabilidadeCad form in this panel; that form's callback removes it,
 * shows the grid again and reloads it. Deletion asks for confirmation and runs a parameterised
 * DELETE on the base transaction, committing and refreshing the grid on success.
 */
package comum.cadastro.pessoa;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.SQLException;
import java.sql.PreparedStatement;

import javax.swing.JFrame;

/**
 * LISTAGEM DE CERTIDÃO DE VIABILIDADE DO MUNICÍPIO
 *
 */
public class Viabilidade extends ModeloAbstratoBusca {
    
    /** callback */
    private Callback callback;
    /** objeto de acesso a banco de dados */
    private Acesso acesso;
    /** informações de sessão logada */
    private String login, id_aplicativo;
    /** permissão de  administrador  */
    private boolean administrador;
    
    
    /** Creates new form Viabilidade */
    public Viabilidade(Acesso acesso, Callback callback, String login,
            String id_aplicativo, boolean administrador) {
        
        super(acesso, "Cadastro Certidão Viabilidade");
        
        // Focus arriving at the panel is redirected to the search field.
        this.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });
        
        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.acesso = acesso;
        
        
        this.setExibirItensParcialmente(true);
        // The grid is loaded in the constructor, after the fields are set, so the listing is
        // filled when first shown.
        preencherGrid();
        
    }
    
    protected void eventoF3() {
        inserir();
    }
    
    protected void eventoF4() {
        alterar();
    }
    
    protected void eventoF5() {
        super.eventoF5();
    }
    
    protected void eventoF12() {
        super.txtBuscar.requestFocus();
    }
    
    protected void eventoF6() {
        // When the exit label is shown the panel closes normally; otherwise the enclosing window,
        // which must be a JFrame for the cast to hold, is disposed.
        if (super.lblSair.isVisible()) {
            fechar();
        } else {
            ((JFrame)getTopLevelAncestor()).dispose();
        }
    }
    
    protected String condicoesSqlGrid() {
        return null;
    }
    
    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }
    
    protected void alterar() {
        String chave[] = getChaveSelecao();
        
        // getChaveSelecao gives null when no row is selected, so the user is prompted instead of
        // opening an empty edit form.
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }
    
    /**
     * Visualizar cadastro
     */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, final String[] chave) {
        
        String[] cadChave;
        
        // Insertion passes a null key; any other operation passes the selected key through.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            cadChave = null;
        } else {
            cadChave = chave;
        }
        
        final ViabilidadeCad cad = new ViabilidadeCad(acesso, cadChave);
        
        cad.setCallback(new Callback() {
            public void acao() {
                // The callback removes the form, shows the grid again and reloads it so inserted
                // or edited rows appear.
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                // getSelectedRow returns -1 when nothing is selected, which also differs from 0
                // and sends focus to the table.
                if (tblListagem.getSelectedRow() != 0) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }
            }
        });
        
        // Ocultar listagem
        exibirGrid(false);
        
        // Add cadastro
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
        
    }
    
    
    protected String getTabela() {
        return "VIABILIDADE";
    }
    
    protected String[] getGridColunas() {
        return new String[] {
            "Nº Certidão",
            "Proprietário",
            "Ramo Atividade",
            "Endereço"};
    }
    
    protected String getGridSql() {
        // The address column joins street, number and district; street "RUA A", number "10" and
        // district "CENTRO" show as "RUA A, Nº 10 - CENTRO".
        return "SELECT ID_VIABILIDADE, "+
                "PROPRIETARIO, RAMO_ATIVIDADE, "+
                "ENDERECO_VIABILIDADE ||', Nº '|| NUMERO_VIABILIDADE ||' - '||"+
            " BAIRRO_VIABILIDADE AS  ENDERECO_VIABILIDADE "+
                "FROM VIABILIDADE";
    }
    
    protected int[] getGridColunasTamanho() {
        // Widths follow the four grid columns in order: number, owner, activity, address.
        return new int[] {60, 185, 100, 200};
    }
    
    protected String[] getFiltrarNomes() {
        // Filter labels reuse the column titles, so each label lines up by index with the field
        // from getFiltrarCampos.
        return getGridColunas();
    }
    
    protected String[] getFiltrarCampos() {
        // The address filter uses the concatenated alias, matching the displayed text rather than
        // the street column alone.
        return new String[] {
            "id_viabilidade",
            "proprietario",
            "ramo_atividade",
            "endereco_viabilidade"};
    }
    
    protected int[] getFiltrarTipo() {
        return null;
    }
    
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }
    
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }
    
    protected String[] getChavePrimaria() {
        return new String[] { "id_viabilidade" };
    }
    
    /**
     * Remover registro
     */
    protected boolean remover(String[] chave) {
        // The selected row is read only to show its first cell, the certificate number, in the
        // confirmation message.
        int  selecao = super.getPosicaoSelecao();
        EddyTableModel.Row linha = super.getEddyTableModel().getRow(selecao);
        String sql;
        if (Util.confirmado("Deseja excluir a certidão de nº: "+ linha.getCell(0).getData() +"?")) {
            sql = "DELETE FROM VIABILIDADE WHERE ID_VIABILIDADE = ?";
            try {
                PreparedStatement stmt = getTransacao().prepareStatement(sql);
                stmt.setString(1, chave[0]);
                stmt.executeUpdate();
                stmt.close();
                // The DELETE is committed and the grid refreshed here, inside the method; a SQL
                // failure rolls back and reports the message instead.
                getTransacao().commit();
                atualizarGrid();
            } catch (SQLException ex) {
                ex.printStackTrace();
                try {
                    getTransacao().rollback();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                Util.mensagemInformacao("Não foi possível excluir a certidão: " + ex.getMessage());
            }
        }
        // false is returned whether or not the row was deleted.
        return false;
    }
    
    
    /**
     * Evento de fechamento
     */
    protected void aoFechar() {
        // Closing the listing notifies the owner when a callback was supplied.
        if (callback != null) {
            callback.acao();
        }
    }
    
}
