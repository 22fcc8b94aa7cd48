/*
 * Lists receita diversa movement records from RECEITA_DIVERSA_MOVIMENTO joined to PESSOA in a
 * searchable grid, and opens a LancamentoCad form in place of the grid to insert or change one.
 * The base search class is fed by the getter methods (table, SQL, columns, widths, filter and sort
 * fields, primary key), while condicoesSqlGrid narrows the rows to the current application and
 * open status. Function keys map to insert (F3), change (F4), close (F6) and search focus (F12).
 * Removal goes through a MovimentoMotivoCancelamento dialog, and closing hands control back
 * through the callback given at construction.
 */
package comum.receitadiversa;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JFrame;

public class Lancamento extends ModeloAbstratoBusca{

    private Callback callback;
    private Acesso acesso;
    private String usuario;
    private int id_exercicio;
    private int utilizarBoleto;
    private String orgao;
    private String id_aplicativo;
    private byte[] logotipo;
    private String febraban;
    
    public Lancamento(Acesso acesso, Callback callback, int id_exercicio, String usuario, String id_aplicativo, String orgao, int utilizarBoleto, byte[] logotipo, String febraban) {
        super(acesso, "Lançamento");
        
        // Whenever the panel itself gains focus, focus moves on to the search field, so typing
        // goes straight into the filter.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });

        // These context values are kept only to be passed unchanged to each LancamentoCad built in
        // cadastro.
        this.callback = callback;
        this.acesso = acesso;
        this.usuario = usuario;
        this.id_exercicio = id_exercicio;
        this.id_aplicativo = id_aplicativo;
        this.orgao = orgao;
        this.utilizarBoleto = utilizarBoleto;
        this.logotipo = logotipo;
        this.febraban = febraban;
        setExibirItensParcialmente(true);
        preencherGrid();
    }
  
    protected String condicoesSqlGrid() {
        // Added to the grid query, this lists only movements whose SISTEMA matches id_aplicativo
        // and whose STATUS is 0 or null, so movements with any other status drop out of the grid.
        return " RDM.SISTEMA LIKE "+Util.quotarStr(id_aplicativo)+" AND (RDM.STATUS = 0 OR RDM.STATUS IS NULL)";
    }

    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    protected void alterar() {
        // getChaveSelecao returns null when no row is selected; in that case only a message is
        // shown and no form opens.
        String[] chave = getChaveSelecao();
        if(chave == null){
            Util.mensagemInformacao("Selecione um item!");
        }else{
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }      
    }

    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {        
         // An insertion always starts with no key, whatever was passed in, so the form opens
         // empty.
         if(operacao == ModeloCadastro.TipoOperacao.insercao){
            chave = null;
        }    
        super.pnlMenuPrincipal.setVisible(false);
        try {        
            final LancamentoCad cad = new LancamentoCad(acesso, callback, id_exercicio, usuario, id_aplicativo, orgao, utilizarBoleto, logotipo, febraban, chave);           
            
            // The callback is registered before the form is shown. When the form signals
            // completion, it removes itself, brings the grid back, reloads it so new or changed
            // rows appear, moves focus and restores the main menu hidden above.
            cad.setCallback(new Callback() {
                @Override
                public void acao() {
                    remove(cad);
                    exibirGrid(true);
                    preencherGrid();
                    if (tblListagem.getSelectedRow() != 0) {
                        tblListagem.requestFocus();
                    } else {
                        txtBuscar.requestFocus();
                    }
                    pnlMenuPrincipal.setVisible(true);
                }
            });
            // The grid is hidden and the form is added to this panel, so form and grid take turns
            // in the same space.
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void eventoF3() {
        inserir();
    }

    protected void eventoF4() {
        alterar();
    }

    @Override
    protected void eventoF5() {
        super.eventoF5();
    } 
    
    protected void eventoF6() {
        // When the close label is shown, the panel is closed through fechar; otherwise the whole
        // window holding it is disposed, with its top-level ancestor cast to JFrame.
        if (super.lblSair.isVisible()) {
            fechar();
        } else {
            ((JFrame) getTopLevelAncestor()).dispose();
        }        
    }

    protected void eventoF12() {
        super.txtBuscar.requestFocus();
    }   

    protected String getTabela() {
       return "RECEITA_DIVERSA_MOVIMENTO";
    }

    protected String[] getGridColunas() {
        return new String[]{"Pessoa", "Lançamento", "Data", "Valor Total"};
    }

    protected String getGridSql() {
        return "SELECT P.NOME, RDM.ID_MOVIMENTO AS ID_MOVIMENTO, RDM.DT_CADASTRO, RDM.VL_TOTAL" +
                "\nFROM RECEITA_DIVERSA_MOVIMENTO RDM" +
                "\nINNER JOIN PESSOA P ON P.ID_PESSOA = RDM.ID_PESSOA ";
    }
    
    protected int[] getGridColunasTamanho() {
        // Widths line up by position with the four column titles: Pessoa 300, Lançamento 50, Data
        // 40, Valor Total 200.
        return new int[]{300,50,40,200};
    }
    
    protected String[] getFiltrarNomes() {
       // Names pair by index with getFiltrarCampos, so Pessoa filters on P.NOME and Lançamento on
       // RDM.ID_MOVIMENTO; sorting reuses both arrays.
       return new String[]{"Pessoa", "Lançamento"};
    }

    protected String[] getFiltrarCampos() {
       return new String[]{"P.NOME", "RDM.ID_MOVIMENTO"};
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
        // ID_MOVIMENTO matches the alias in getGridSql, so chave[0] in alterar and remover carries
        // the movement id.
        return new String[]{"ID_MOVIMENTO"};
    }

    protected boolean remover(String[] chave) {        
        // The key is parsed as an int for the cancellation dialog; a non-numeric key throws
        // NumberFormatException here.
        MovimentoMotivoCancelamento mmc = new MovimentoMotivoCancelamento(null, true, acesso, Integer.parseInt(chave[0]));
        mmc.setVisible(true);
       // The grid is reloaded only when the dialog reports cancelado; false is returned in both
       // cases.
       if(mmc.cancelado){
           preencherGrid();
       }
       return false;
    }   

    protected void aoFechar() {
        // callback may be null, in which case closing triggers nothing further.
        if (callback != null) {
            callback.acao();
        }
    }
}
