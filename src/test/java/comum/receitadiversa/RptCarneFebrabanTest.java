/*
 * Prints the FEBRABAN collection booklet for one movement in three layouts and checks the text
 * that the viewer shows. A class fixture sets the organ's FEBRABAN code and inserts a person, two
 * revenue types and one movement with two installments. carne() sets the layout columns in the
 * shared configuration row, emits the report, takes the JasperPrint from the open viewer and
 * flattens every page's text. The three tests differ only in the layout they pass and the titles
 * they expect. Each expects both installment lines.
 */
package comum.receitadiversa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import comum.BancoTeste;
import comum.Dialogos;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Frame;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Carnê de arrecadação FEBRABAN nos três modelos (e nas duas disposições de vias): cada parcela sai com a linha
 * digitável do código "8" + segmento 1 + identificação 6 + DV + valor + órgão 0123 + campo livre 050 + nosso
 * número, com os DVs módulo 10 da FEBRABAN (conferidos à mão).
 */
public class RptCarneFebrabanTest {

    /**
     * These are the expected digitable lines for installments 1 and 2. Each is four blocks of
     * eleven digits followed by a check digit.
     */
    private static final String PARCELA1 = "81630000001-4 20500123050-2 00000000005-9 00000000001-8";
    private static final String PARCELA2 = "81610000000-8 80250123050-1 00000000005-9 00000000002-6";

    /**
     * The revenue types add up to 40.25 + 160.50 = 200.75, and so do the installments: 120.50 +
     * 80.25. The organ '020000' configuration row is the one carne() updates later.
     */
    @BeforeClass
    public static void dados() throws Exception {
        Dialogos.instalar();
        Statement st = BancoTeste.acesso().getConexao().createStatement();
        st.executeUpdate("update RECEITA_DIVERSA_CONFIGURACAO set FEBRABAN = '123' where ID_ORGAO = '020000'");
        st.executeUpdate("insert into PESSOA (ID_PESSOA, NOME) values (9101, 'CONTRIBUINTE DO CARNE')");
        st.executeUpdate("insert into RECEITA_DIVERSA_TIPO_RECEITA (ID_TIPO_RECEITA, NOME) values (9101, 'TAXA DE LICENCA'), (9102, 'TAXA DE EXPEDIENTE')");
        st.executeUpdate("insert into RECEITA_DIVERSA_MOVIMENTO (ID_MOVIMENTO, ID_PESSOA, ID_EXERCICIO, OBSERVACAO, STATUS) values (9101, 9101, 2025, 'CARNE DE TESTE', 0)");
        st.executeUpdate("insert into RECEITA_DIVERSA_MOVIMENTO_TIPO_RECEITA (ID_MOVIMENTO_TIPO_RECEITA, ID_MOVIMENTO, ID_TIPO_RECEITA, VALOR) values (9101, 9101, 9101, 40.25), (9102, 9101, 9102, 160.50)");
        st.executeUpdate("insert into RECEITA_DIVERSA_MOVIMENTO_PARCELA (ID_PARCELA, ID_MOVIMENTO, PARCELA, DT_VENCIMENTO, VL_PARCELA, NOSSO_NUMERO, STATUS) values "
                + "(9101, 9101, 1, '2025-03-10', 120.50, 500000000001, 0), (9102, 9101, 2, '2025-04-10', 80.25, 500000000002, 0)");
        st.close();
    }

    /** Emite o carnê como LancamentoCad.gerarCarne (visualizando) e devolve o que o JasperViewer mostra, em texto. */
    private static String carne(int modeloGuia, int tresVias) throws Exception {
        // The layout columns stay in the shared row between tests, so each call sets both before
        // emitting.
        Connection c = BancoTeste.acesso().getConexao();
        c.createStatement().executeUpdate("update RECEITA_DIVERSA_CONFIGURACAO set MODELOGUIA = " + modeloGuia
                + ", USACARNE_TRESVIAS = " + tresVias + " where ID_ORGAO = '020000'");
        Dialogos.limpar();
        // Movement 9101 is the fixture one. exibirRelatorio(true) opens the viewer that
        // impressaoExibida looks for.
        new RptCarneFebraban(c, new DlgProgresso(null), false, 9101, "PREFEITURA MUNICIPAL DE EXEMPLO", "RECEITA DIVERSA").exibirRelatorio(true);
        assertEquals(Collections.emptyList(), Dialogos.mensagens());
        JasperPrint impressao = impressaoExibida();
        // A null result means no viewer window was open after emission.
        if (impressao == null) {
            fail("o carnê não foi exibido");
        }
        StringBuilder sb = new StringBuilder();
        // Text from all pages is concatenated, so the assertions do not depend on which page holds
        // each installment.
        for (JRPrintPage p : impressao.getPages()) {
            juntar(p.getElements(), sb);
        }
        return sb.toString();
    }

    /** O relatório que o visualizador do JasperReports aberto mostra (o visualizador é fechado); null sem visualizador. */
    static JasperPrint impressaoExibida() throws Exception {
        // Returns the first displayable JasperViewer among the open frames. Its report is read
        // through the private fields "viewer" and "viewerContext" by reflection.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof JasperViewer && f.isDisplayable()) {
                Field viewer = JasperViewer.class.getDeclaredField("viewer");
                Field contexto = JRViewer.class.getDeclaredField("viewerContext");
                viewer.setAccessible(true);
                contexto.setAccessible(true);
                JasperPrint impressao = ((JRViewerController) contexto.get(viewer.get(f))).getJasperPrint();
                // Disposing makes the frame non-displayable, so a later call cannot return this
                // same report again.
                f.dispose();
                return impressao;
            }
        }
        return null;
    }

    /**
     * Walks nested frames recursively and writes one line per text element. Images and other
     * elements are skipped.
     */
    private static void juntar(List<JRPrintElement> elementos, StringBuilder sb) {
        for (JRPrintElement e : elementos) {
            if (e instanceof JRPrintText) {
                sb.append(((JRPrintText) e).getFullText()).append('\n');
            } else if (e instanceof JRPrintFrame) {
                juntar(((JRPrintFrame) e).getElements(), sb);
            }
        }
    }

    @Test
    public void carneComUmaLinhaPorTaxa() throws Exception {
        // Layout 1 with three copies off expects the booklet title and a revenue type name.
        String texto = carne(1, 0);
        assertTrue(texto.contains("CARNÊ DE RECEITA DIVERSA"));
        assertTrue(texto.contains("TAXA DE EXPEDIENTE"));
        assertTrue(texto.contains(PARCELA1));
        assertTrue(texto.contains(PARCELA2));
    }

    @Test
    public void guiaComAsTaxasNosParametros() throws Exception {
        // Layout 0 expects the guide title.
        String texto = carne(0, 0);
        assertTrue(texto.contains("GUIA DE RECEITA DIVERSA"));
        assertTrue(texto.contains("TAXA DE LICENCA"));
        assertTrue(texto.contains(PARCELA1));
        assertTrue(texto.contains(PARCELA2));
    }

    @Test
    public void guiaComAssinaturaEmTresVias() throws Exception {
        // Layout 2 with three copies on expects the signature line and the copy label.
        String texto = carne(2, 1);
        assertTrue(texto.contains("Assinatura do contribuinte"));
        assertTrue(texto.contains("Via da Prefeitura"));
        assertTrue(texto.contains(PARCELA1));
        assertTrue(texto.contains(PARCELA2));
    }
}
