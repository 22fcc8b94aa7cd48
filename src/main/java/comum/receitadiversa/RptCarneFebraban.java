/*
 * Builds a FEBRABAN payment booklet for one receita diversa movement and either shows it in a
 * viewer or sends it to the printer. The constructor stores the connection, progress dialog,
 * movement id, organ name and system id, and calls Global.inicializarGlobal before any Global flag
 * is read. exibirRelatorio then reads organ data, debtor data and the open installments, feeds
 * each installment into a Febraban object whose rows become the "febrabanDS" parameter, and fills
 * a Jasper template. Global.carne3Vias picks the subreport; Global.modeloGuia picks the main
 * template and whether fee lines come from getRelatorio as Tabela beans or as numbered taxa/vlTaxa
 * parameters.
 */
package comum.receitadiversa;

import componente.Util;

import comum.UtilTributario;

import eddydata.febraban.Febraban;
import eddydata.febraban.FebrabanModelo;
import eddydata.modelo.janela.DlgProgresso;

import java.awt.Frame;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptCarneFebraban {

    /**
     * Shared by every query in this class; statements are closed here but the connection itself is
     * not.
     */
    private Connection c;
    /**
     * Advanced once per fee row read and disposed at the end of exibirRelatorio unless an
     * SQLException reaches the outer catch.
     */
    private DlgProgresso dlg;
    /**
     * Only chooses the "2ª Via" or "1ª Via" label passed as the "via" parameter.
     */
    private boolean segundaVia;
    private Integer idMovimento;
    /**
     * Read from DC.FEBRABAN in exibirRelatorio, then right-aligned to four characters with spaces
     * turned into zeros before reaching Febraban, so "12" becomes "0012".
     */
    private String febraban = null;
    /**
     * Used as the lookup key for CONTABIL_ORGAO and then overwritten with NOME_ORGAO when a row is
     * found.
     */
    private String orgao = null;
    private String id_sistema = null;
    /**
     * Stays an empty icon when the organ has no LOGOTIPO bytes; its image is still passed to the
     * report and to Febraban.
     */
    private ImageIcon logotipo = new ImageIcon();
    /**
     * Recreated on each exibirRelatorio call, so installments from an earlier call are not carried
     * over.
     */
    Febraban fb;

    public RptCarneFebraban(Connection c, DlgProgresso dlg, boolean segundaVia, Integer idMovimento, String orgao, String id_sistema) {
        this.c = c;
        this.dlg = dlg;
        this.segundaVia = segundaVia;
        this.idMovimento = idMovimento;
        this.orgao = orgao;
        this.id_sistema = id_sistema;
        try {

            // A failure here is only logged; the object is still built and later code reads
            // whatever Global holds.
            Global.inicializarGlobal(c);

        } catch (SQLException ex) {
            Logger.getLogger(RptCarneFebraban.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * With visualizar true the filled report opens maximized in a non-exiting viewer; with false
     * it prints directly without a print dialog.
     */
    public void exibirRelatorio(boolean visualizar) {
        try {
            String endereco = null;
            String sql = " SELECT U.NOME AS NOME_ORGAO, U.LOGOTIPO, U.ID_CIDADE, C.UF, C.NOME AS CIDADE, U.ID_CIDADE, \n"
                    + " C.UF, DC.BOLETO, U.ID_LOGRADOURO_MANUAL, U.USA_CARTAO_CIDADAO, U.USA_ITBI, \n"
                    + " DC.FEBRABAN, U.ENDERECO, U.BAIRRO \n"
                    + " FROM CONTABIL_ORGAO U \n"
                    + " left join CIDADE C on C.ID_CIDADE = U.ID_CIDADE \n"
                    + " left join RECEITA_DIVERSA_CONFIGURACAO DC on DC.ID_ORGAO = U.ID_ORGAO\n"
                    + " WHERE U.NOME = " + Util.quotarStr(orgao);
            ResultSet qry = null;
            byte[] logotipo_bytes = null;
            try {
                qry = c.createStatement().executeQuery(sql);
                // Only the first matching organ row is used; with no row, orgao keeps the passed
                // name and endereco and febraban stay null.
                if (qry.next()) {
                    orgao = qry.getString("NOME_ORGAO");
                    logotipo_bytes = qry.getBytes("LOGOTIPO");
                    febraban = qry.getString("FEBRABAN");
                    // Joins street and district, for example "Rua A" and "Centro" give "Rua A -
                    // Centro".
                    endereco = qry.getString("ENDERECO") + " - " + qry.getString("BAIRRO");
                }
                qry.getStatement().close();
                qry.close();
            } catch (Exception e) {
                Util.erro("Falha ao obter órgão.", e);
                e.printStackTrace();
            }

            if (logotipo_bytes != null) {
                logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
            }

            String via = "";

            if (segundaVia) {
                via = "2ª Via";
            } else {
                via = "1ª Via";
            }

            Map parametros = new HashMap();
            // A value of 1 selects FebrabanSub2.jasper; any other value selects
            // FebrabanSub.jasper.
            if (Global.carne3Vias == 1) {
                parametros.put("caminhoSubRelatorio", getClass().getResourceAsStream("/comum/receitadiversa/FebrabanSub2.jasper"));
            } else {
                parametros.put("caminhoSubRelatorio", getClass().getResourceAsStream("/comum/receitadiversa/FebrabanSub.jasper"));
            }
            parametros.put("orgao", orgao);
            // The same organ image is supplied as both brasao and logo.
            parametros.put("brasao", logotipo.getImage());
            parametros.put("logo", logotipo.getImage());
            parametros.put("endereco", endereco);
            parametros.put("emissao", Util.hoje());
            parametros.put("via", via);

            sql = "SELECT \n"
                    + " DISTINCT P.NOME AS DEVEDOR,  \n"
                    + " RDM.OBSERVACAO as OBSERVACAO, \n"
                    + " RDM.ID_EXERCICIO as EXERCICIO, \n"
                    + " RDM.ID_IMOVEL\n"
                    + " FROM RECEITA_DIVERSA_MOVIMENTO RDM\n"
                    + " INNER JOIN PESSOA P ON RDM.ID_PESSOA = P.ID_PESSOA \n"
                    + " WHERE RDM.ID_MOVIMENTO = " + idMovimento;

            try {
                qry = c.createStatement().executeQuery(sql);
                // Only the first row is used; endereco1 is built from ID_IMOVEL with every flag
                // set true, and a NULL ID_IMOVEL reaches getEndereco as 0 per JDBC getInt.
                if (qry.next()) {
                    parametros.put("devedor", qry.getString(1));
                    parametros.put("observacao", qry.getString(2));
                    parametros.put("exercicio", qry.getString(3));
                    parametros.put("endereco1", UtilTributario.getEndereco(qry.getInt(4), c, true, true, true, true, true, true, true, true));

                }
                qry.getStatement().close();
                qry.close();
            } catch (Exception e) {
                // Errors here are only printed, so the debtor parameters are simply absent from
                // the report.
                e.printStackTrace();
            }

            // Uses the four-way layout; the padded FEBRABAN code is the fourth argument.
            fb = new Febraban(logotipo.getImage(), "1", orgao,
                    Util.Texto.alinharDireita(febraban, 4).replaceAll(" ", "0"), "050", FebrabanModelo.QUATRO_VIAS);

            // The main filter lists only STATUS=0 installments, while the QTD_PARCELAS subquery
            // counts rows with STATUS 0 or NULL, so three listed installments plus one NULL-status
            // row print as "1/4", "2/4", "3/4".
            sql = " SELECT DISTINCT \n"
                    + " RDMP.NOSSO_NUMERO, \n"
                    + " RDMP.ID_PARCELA, \n"
                    + " RDMP.VL_PARCELA AS VL_TOTAL, \n"
                    + " RDMP.DT_VENCIMENTO, \n"
                    + " P.NOME,\n"
                    + " RDMP.PARCELA,\n"
                    + " RDM.ID_EXERCICIO, Extract('Year' from RDMp.DT_VENCIMENTO) AS ANO_VENCIMENTO,\n"
                    + " (SELECT COUNT(*) FROM RECEITA_DIVERSA_MOVIMENTO_PARCELA RDMP2 WHERE ID_MOVIMENTO=" + idMovimento + " AND (STATUS IS NULL OR STATUS=0)) AS QTD_PARCELAS\n"
                    + " FROM RECEITA_DIVERSA_MOVIMENTO_PARCELA RDMP \n"
                    + " INNER JOIN RECEITA_DIVERSA_MOVIMENTO RDM ON RDMP.ID_MOVIMENTO = RDM.ID_MOVIMENTO\n"
                    + " INNER JOIN PESSOA P ON RDM.ID_PESSOA = P.ID_PESSOA \n"
                    + " WHERE RDMP.ID_MOVIMENTO = " + idMovimento + "\n"
                    + " AND RDMP.STATUS=0\n"
                    + " ORDER BY RDMP.PARCELA";

            ResultSet rs = c.createStatement().executeQuery(sql);

            double vlTotal = 0;
            int qtdParcelas = 0;

            while (rs.next()) {
                double vl_parcela = rs.getDouble("VL_TOTAL");
                String nosso_numero = rs.getString("NOSSO_NUMERO");
                Integer idMovimentoItem = rs.getInt("ID_PARCELA");
                // Label is installment number over the subquery count, such as "2/5".
                String parcela = rs.getString("PARCELA") + "/" + rs.getString("QTD_PARCELAS");
                String contribuinte = rs.getString("NOME");
                String mensagem = "";
                Integer idExercicio = rs.getInt("ID_EXERCICIO");

                // Passed to every fb.add call and never changed.
                boolean cod_vencimento = false;
                // The late-payment text depends on Global.febraban; values other than the two
                // tested leave the message empty.
                if (Global.febraban == 2796) {
                    mensagem = "\n\nApós o Vencimento. Multa 10% e\nJuros de 1% ao mês.";
                } else if (Global.febraban == 4153) {
                    mensagem = "\nApós o vencimento multa de 2% sobre o valor e\njuros de 0,5% ao mês.";
                }
                // The installment value is given twice, and the contribuinte name plus message
                // become the instruction text.
                fb.add(nosso_numero, id_sistema, "0", idMovimento + "", idMovimentoItem + "", vl_parcela, vl_parcela, cod_vencimento, parcela, rs.getDate("DT_VENCIMENTO"), "Pagável nas instituições financeiras conveniadas.", idExercicio, "Real", "\nContribuinte: " + contribuinte + "\n" + mensagem, false);

                // vlTotal sums the listed installments; qtdParcelas takes the subquery count,
                // which is equal on every row, and stays 0 when no installment is listed.
                vlTotal = vlTotal + vl_parcela;
                qtdParcelas = rs.getInt("QTD_PARCELAS");

            }
            parametros.put("vlTotalTaxas", vlTotal);
            parametros.put("qtdParcelas", qtdParcelas);

            rs.getStatement().close();
            rs.close();

            // Must follow the loop, because fb.getRelatorio is read only after every installment
            // was added.
            parametros.put("febrabanDS", new JRBeanCollectionDataSource(fb.getRelatorio()));
            JasperPrint impressao = null;
            try {
                InputStream input;
                JRBeanCollectionDataSource ds;
                // 1 uses carneFebraban.jasper with one bean per fee; 0 uses the guia template with
                // fee parameters taxa1–taxa3; any other value uses the signature template with
                // taxa1–taxa2, idLancamento and data.
                if (Global.modeloGuia == 1) {
                    input = getClass().getResourceAsStream("/comum/receitadiversa/carneFebraban.jasper");
                    ds = new JRBeanCollectionDataSource(getRelatorio());
                } else if (Global.modeloGuia == 0) {
                    input = getClass().getResourceAsStream("/comum/receitadiversa/carneFebrabanGuia.jasper");
                    Tabela t;
                    // A single placeholder row gives the template one record, since fee data
                    // travels in parameters here.
                    ArrayList lst = new ArrayList();
                    t = new Tabela();
                    t.setTaxa("taxa");
                    lst.add(t);
                    ds = new JRBeanCollectionDataSource(lst);

                    sql = "SELECT RDTR.NOME, RDMTR.VALOR  FROM RECEITA_DIVERSA_MOVIMENTO_TIPO_RECEITA RDMTR\n"
                            + " INNER JOIN RECEITA_DIVERSA_TIPO_RECEITA RDTR ON RDTR.ID_TIPO_RECEITA = RDMTR.ID_TIPO_RECEITA\n"
                            + " WHERE RDMTR.ID_MOVIMENTO=" + idMovimento;

                    rs = c.createStatement().executeQuery(sql);

                    int i = 1;

                    while (rs.next()) {

                        // Progress rises by one per fee row and the dialog is repainted on
                        // multiples of 20.
                        dlg.setProgress(dlg.getProgress() + 1);
                        if (dlg.getProgress() % 20 == 0) {
                            dlg.paint(dlg.getGraphics());
                        }
                        // Only the first three fee rows become parameters; later rows still
                        // advance the progress bar.
                        if (i < 4) {
                            parametros.put("taxa" + i, rs.getString(1));
                            parametros.put("vlTaxa" + i, rs.getDouble(2));
                        }
                        i++;
                    }

                    rs.getStatement().close();
                    rs.close();
                } else {
                    input = getClass().getResourceAsStream("/comum/receitadiversa/carneFebrabanAssinatura.jasper");
                    Tabela t;
                    ArrayList lst = new ArrayList();
                    t = new Tabela();
                    t.setTaxa("taxa");
                    lst.add(t);
                    ds = new JRBeanCollectionDataSource(lst);

                    sql = "SELECT RDTR.NOME, RDMTR.VALOR, RDM.DT_CADASTRO  FROM RECEITA_DIVERSA_MOVIMENTO_TIPO_RECEITA RDMTR\n"
                            + " INNER JOIN RECEITA_DIVERSA_TIPO_RECEITA RDTR ON RDTR.ID_TIPO_RECEITA = RDMTR.ID_TIPO_RECEITA\n"
                            + " INNER JOIN RECEITA_DIVERSA_MOVIMENTO RDM ON RDM.ID_MOVIMENTO = RDMTR.ID_MOVIMENTO\n"
                            + " WHERE RDMTR.ID_MOVIMENTO=" + idMovimento;

                    rs = c.createStatement().executeQuery(sql);

                    int i = 1;

                    while (rs.next()) {

                        dlg.setProgress(dlg.getProgress() + 1);
                        if (dlg.getProgress() % 20 == 0) {
                            dlg.paint(dlg.getGraphics());
                        }
                        // Only the first two fee rows become parameters in this template.
                        if (i < 3) {
                            parametros.put("taxa" + i, rs.getString(1));
                            parametros.put("vlTaxa" + i, rs.getDouble(2));
                        }
                        parametros.put("idLancamento", idMovimento);
                        // Repeated on every row, but the join ties all rows to the same movement,
                        // so each write stores the same DT_CADASTRO.
                        parametros.put("data", Util.parseSqlToBrDate(rs.getString(3)));
                        i++;
                    }

                    rs.getStatement().close();
                    rs.close();

                }

                // Fills with the chosen template, the parameters gathered above and the data
                // source picked by modeloGuia.
                impressao = JasperFillManager.fillReport(input, parametros, ds);

                if (visualizar) {
                    JasperViewer jv = new JasperViewer(impressao, false);
                    jv.setExtendedState(Frame.MAXIMIZED_BOTH);
                    jv.setVisible(true);
                } else {

                    JasperPrintManager.printReport(impressao, false);

                }

            } catch (Exception e) {
                // Any failure in template choice, fee queries, fill or output ends here; the
                // dialog is still disposed afterwards.
                JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!\n" + e, "Erro", JOptionPane.ERROR_MESSAGE);
            }
            dlg.dispose();
        } catch (SQLException ex) {
            Logger.getLogger(RptCarneFebraban.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns one Tabela per fee type of the movement, in query order; an SQLException is wrapped
     * in a RuntimeException, which exibirRelatorio reports through its error dialog.
     */
    public List getRelatorio() {

        List lista = new ArrayList();

        try {

            String sql = "SELECT RDTR.NOME, RDMTR.VALOR  FROM RECEITA_DIVERSA_MOVIMENTO_TIPO_RECEITA RDMTR\n"
                    + " INNER JOIN RECEITA_DIVERSA_TIPO_RECEITA RDTR ON RDTR.ID_TIPO_RECEITA = RDMTR.ID_TIPO_RECEITA\n"
                    + " WHERE RDMTR.ID_MOVIMENTO=" + idMovimento;

            ResultSet rs = c.createStatement().executeQuery(sql);

            while (rs.next()) {

                // Shares the progress counter with exibirRelatorio, so the bar keeps counting
                // across both.
                dlg.setProgress(dlg.getProgress() + 1);
                if (dlg.getProgress() % 20 == 0) {
                    dlg.paint(dlg.getGraphics());
                }

                Tabela tab = new Tabela();
                tab.setTaxa(rs.getString(1));
                tab.setVlTaxa(rs.getDouble(2));
                lista.add(tab);
            }

            rs.getStatement().close();
            rs.close();

            return lista;
        } catch (SQLException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, exposing the fields taxa and
     * vlTaxa to the report.
     */
    public static class Tabela implements Cloneable {

        private String taxa;
        /**
         * Boxed so a placeholder row without a value holds null instead of 0.
         */
        private Double vlTaxa;

        public String getTaxa() {
            return taxa;
        }

        public void setTaxa(String taxa) {
            this.taxa = taxa;
        }

        public Double getVlTaxa() {
            return vlTaxa;
        }

        public void setVlTaxa(Double vlTaxa) {
            this.vlTaxa = vlTaxa;
        }

    }

}
