/*
 * Provides a searchable listing of the PADRAO_CONSTRUCAO table on top of ModeloAbstratoBusca,
 * supplying the grid query, column labels and widths, filter and sort fields, and the primary key.
 * F3 and F4 open a PadraoConstrucaoCad form in place of the grid. The form's callback then removes
 * the form, shows the grid again and reloads it. Deletion asks for confirmation, runs a DELETE and
 * commits. A foreign-key error shows a message and rolls back. Closing the screen notifies the
 * callback given at construction, if any.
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
import java.sql.Statement;

import javax.swing.JFrame;

import org.postgresql.util.PSQLException;

public class PadraoConstrucao 
        extends ModeloAbstratoBusca
{    
    /**
     * Run by aoFechar when the screen closes; when it is null, closing notifies nothing.
     */
    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;
    
    public PadraoConstrucao(Acesso acesso, 
            Callback callback, 
            String login, 
            String id_aplicativo, 
            boolean administrador) 
    {
        super(acesso, "Padrão da Construção");
        
        // Focus given to the panel is passed to the search field, so typing goes straight into the
        // filter.
        addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e){
                txtBuscar.requestFocus();
            }
        });
        
        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.acesso = acesso;
        
        setExibirItensParcialmente(true);
        // Loads the rows at construction, so the list is filled when the screen first appears.
        preencherGrid();
    }

    @Override
    protected void eventoF3()
    {
        inserir();
    }
    
    @Override
    protected void eventoF4()
    {
        alterar();
    }  
    
    @Override
    protected void eventoF5()
    {
        super.eventoF5();
    }  
    
    @Override
    protected void eventoF12()
    {
        super.txtBuscar.requestFocus();
    }
    
    @Override
    protected void eventoF6()
    {
        // A visible exit label means the screen closes through fechar; otherwise the enclosing
        // window is disposed, and the cast requires that window to be a JFrame.
        if(super.lblSair.isVisible())
        {
            fechar();
        }
        else
        {
            ((JFrame)getTopLevelAncestor()).dispose();
        }
    }
    
    @Override
    protected String condicoesSqlGrid() 
    {
        return null;
    }

    protected void inserir()
    {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }
    
    protected void alterar()
    {
        String[] chave = getChaveSelecao();
        
        if(chave == null)
        {
            Util.mensagemInformacao("Selecione um item!");
        }
        else
        {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }   
    
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave)
    {
        // Insertion discards any key passed in, so the form is built with a null key; alteration
        // passes the selected row's key.
        if(operacao == ModeloCadastro.TipoOperacao.insercao)
            chave = null;

        final PadraoConstrucaoCad cad = 
                                    new PadraoConstrucaoCad(acesso, chave);
        
        // When the form finishes, it is removed and the grid is shown and reloaded, so inserted or
        // changed rows appear before focus moves back.
        cad.setCallback(new Callback(){
            public void acao(){
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                
                if(tblListagem.getSelectedRow() !=0)
                    tblListagem.requestFocus();
                else
                    txtBuscar.requestFocus();
            }
        });
        
        // Hiding the grid before adding the form lets the form take its place in the same panel.
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }
    
    protected String getTabela()
    {
        return "PADRAO_CONSTRUCAO";
    }

    protected String[] getGridColunas() 
    {
        return new String [] {"Nº", "Sigla", "Descrição" };
    }

    protected String getGridSql() 
    {
        return "SELECT ID_PADRAO_CONSTRUCAO, SIGLA, DESCRICAO "
                + "FROM PADRAO_CONSTRUCAO";
    }

    protected int[] getGridColunasTamanho() 
    {
        // Widths match getGridColunas by position: 5 for Nº, 40 for Sigla and 500 for Descrição.
        return new int [] {5,40,500};
    }
    
    protected String[] getFiltrarNomes()
    {
        // Filter labels reuse the column labels, so they pair by position with getFiltrarCampos:
        // Nº with id_padrao_construcao, Sigla with sigla, and Descrição with descricao.
        return this.getGridColunas();
    }

    protected String[] getFiltrarCampos()
    {
        return new String [] { "id_padrao_construcao", "sigla", "descricao" };
    }

    protected int[] getFiltrarTipo()
    {
        return null;
    }

    protected String[] getOrdenarNomes()
    {
        return this.getFiltrarNomes();
    }

    protected String[] getOrdenarCampos()
    {
        return this.getFiltrarCampos();
    }
    
    protected String[] getChavePrimaria()
    {
        return new String [] {"id_padrao_construcao"};
    }
    
    @Override
    protected boolean remover(String[] chave)
    {
        int selecao = super.getPosicaoSelecao();
        EddyTableModel.Row linha = super.getEddyTableModel().getRow(selecao);
        // The selected row's first cell, the number column, is read only for the confirmation
        // text; declining returns false and deletes nothing.
        if(!Util.confirmado("Deseja excluir o padrão da construção "+
                "nº: "+linha.getCell(0).getData()+"?"))
        return false;
        String sql = "DELETE FROM PADRAO_CONSTRUCAO WHERE ID_PADRAO_CONSTRUCAO = "+ chave[0];
        try{
            Statement stmt = getTransacao().createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
            // The grid is refreshed only after the commit succeeds.
            getTransacao().commit();
            atualizarGrid();
            }
        catch(PSQLException e){
            // After any PostgreSQL error, the transaction is rolled back and rollback failures are
            // ignored. The message appears only when the error names fk_padrao_construcao, meaning
            // a construction record still uses this row. Other SQLExceptions are only printed,
            // with no rollback.
            if(e.getMessage().contains("fk_padrao_construcao"))
                Util.mensagemErro("Padrão da construção relacionado com o cadastro de obra, "
                    + "não pode ser excluído!");
            try{
                getTransacao().rollback();
            }catch(Exception e1){}
        }
        catch(SQLException e){
            e.printStackTrace();
        }
        // Returns false on every path, including after a successful delete, where atualizarGrid
        // has already refreshed the grid.
        return false;
    }

    /**
     * Método executado ao fechar a janela
     */
    @Override
    protected void aoFechar()
    {
        if(callback != null)
        {
            callback.acao();
        }
    }
}
