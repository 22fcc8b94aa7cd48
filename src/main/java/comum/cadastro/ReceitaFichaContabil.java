/*
 * Lists contabil_ficha rows (id, number, name) in a searchable grid and swaps the grid for a
 * ReceitaFichaContabilCad editor panel to insert or edit a record. F3 and F4 lead to inserir and
 * alterar, which both go through cadastro. The editor's callback removes the panel, reloads the
 * grid and moves the focus back. The constructor's callback is invoked only from aoFechar, so
 * whoever opened this screen learns when it closes.
 */
package comum.cadastro;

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

public class ReceitaFichaContabil extends ModeloAbstratoBusca
{

  private Callback callback;
  private Acesso acesso;

  public ReceitaFichaContabil(Acesso acesso, Callback callback)
  {
    super(acesso, "Cadastro Ficha Contábil");
    // Focus given to the panel itself is passed on to the search field, so typing goes straight to
    // the filter.
    addFocusListener(new FocusAdapter()
    {
      @Override
      public void focusGained(FocusEvent e)
      {
        txtBuscar.requestFocus();
      }
    });
    this.callback = callback;
    this.acesso = acesso;
    setExibirItensParcialmente(true);
    pnlMenuPrincipal.setVisible(false);
    preencherGrid();
  }

  @Override
  protected String condicoesSqlGrid()
  {
    return null;
  }

  @Override
  protected void inserir()
  {
    cadastro(ModeloCadastro.TipoOperacao.insercao, null);
  }

  @Override
  protected void alterar()
  {
    String[] chave = getChaveSelecao();
    // With no row selected the editor is not opened; a message is shown instead.
    if (chave == null)
    {
      Util.mensagemInformacao("Selecione um item!");
      return;
    }
    cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
  }

  protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave)
  {
    // Insertion drops any key that was passed, so the editor gets no existing record to load.
    if (operacao == ModeloCadastro.TipoOperacao.insercao)
    {
      chave = null;
    }
    final ReceitaFichaContabilCad cad = new ReceitaFichaContabilCad(acesso, chave);
    // The editor calls this when it finishes. The grid is refilled before the focus moves, so the
    // list shows the saved change.
    cad.setCallback(new Callback()
    {
      @Override
      public void acao()
      {
        ReceitaFichaContabil.this.remove(cad);
        ReceitaFichaContabil.this.exibirGrid(true);
        preencherGrid();
        // Focus goes to the table unless row 0 is selected, in which case it goes to the search
        // field.
        if(tblListagem.getSelectedRow()!=0){
          tblListagem.requestFocus();
        }
        else{
          txtBuscar.requestFocus();
        }
      }
    });
    exibirGrid(false);
    add(cad); // insere no painel de layout
    cad.setVisible(true); // exibe o painel de layout
    cad.requestFocus();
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
  protected void eventoF6()
  {
    // If the exit label is visible, the screen closes through fechar; otherwise the enclosing
    // top-level frame is disposed.
    if (super.lblSair.isVisible())
    {
      fechar();
    }
    else
    {
      ((JFrame) getTopLevelAncestor()).dispose();

    }
  }

  @Override
  protected void eventoF12()
  {
    super.txtBuscar.requestFocus();
  }

  @Override
  protected String getTabela()
  {
    return "contabil_ficha";
  }

  @Override
  protected String[] getGridColunas()
  {
    return new String[]
            {
              "Id Ficha", "Nº Ficha", "Nome"
            };
  }

  @Override
  protected String getGridSql()
  {
    return "select id_ficha, numero_ficha, nome "
            + "from contabil_ficha";
  }

  @Override
  protected int[] getGridColunasTamanho()
  {
    // Widths pair by position with getGridColunas: Id Ficha 10, Nº Ficha 20, Nome 150.
    return new int[]
            {
              10, 20, 150
            };
  }

  @Override
  protected String[] getFiltrarNomes()
  {
    // The filter and sort lists reuse these labels and columns, so label i must stay aligned with
    // field i in every array.
    return getGridColunas();
  }

  @Override
  protected String[] getFiltrarCampos()
  {
    return new String[]
            {
              "id_ficha", "numero_ficha", "nome"
            };
  }

  @Override
  protected int[] getFiltrarTipo()
  {
    return null;
  }

  @Override
  protected String[] getOrdenarNomes()
  {
    return getFiltrarNomes();
  }

  @Override
  protected String[] getOrdenarCampos()
  {
    return getFiltrarCampos();
  }

  @Override
  protected String[] getChavePrimaria()
  {
    return new String[]
            {
              "id_ficha"
            };
  }

  @Override
  protected boolean remover(String[] chave)
  {
    int selecao = super.getPosicaoSelecao();
    // The prompt is built from cells 0 and 1 of the selected row, for example "Deseja apagar o
    // registro:  12  -  3".
    EddyTableModel.Row linha = super.getEddyTableModel().getRow(selecao);
    if (Util.confirmado("Deseja apagar o registro:  "
            + linha.getCell(0).getData() + "  -  "
            + linha.getCell(1).getData()))
    {
      String sql = "delete from contabil_ficha where id_ficha = " + chave[0];
      try
      {
        // The delete is committed at once, and the grid is refreshed only when it succeeds.
        Statement stmt = getTransacao().createStatement();
        stmt.executeUpdate(sql);
        stmt.close();
        getTransacao().commit();
        atualizarGrid();
      }
      catch (SQLException e)
      {
        // The transaction is rolled back before the message is shown. An error from the rollback
        // itself is discarded, so the message still appears.
        try
        {
          getTransacao().rollback();
        }
        catch (SQLException ex)
        {
        }
        Util.mensagemInformacao("Não foi possível apagar o registro: " + e.getMessage());
      }
    }
    return false;
  }
  
    @Override
    protected void aoFechar()
    {
       // The callback is optional; when it is null, closing notifies nobody.
       if(callback != null)
      {
        callback.acao();
      }
    }    


}
