/*
 * Builds and shows a one-row Jasper report that carries a caller-supplied text, with a header
 * holding the name and logo read from CONTABIL_ORGAO. The constructor stores the text and opens a
 * progress dialog at once, so exibirRelatorio should follow construction, because it is where that
 * dialog is disposed. exibirRelatorio reads the header, wraps the text through getRelatorio into a
 * bean data source, fills the compiled template, and then either opens a viewer or prints
 * directly.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptCalculo 
{
    private Acesso acesso;
    private String texto = "";
    /**
     * When true, the filled report opens in a viewer; otherwise it is sent straight to the printer
     * with no print dialog.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;

    public RptCalculo (Dialog pai, Acesso acesso, String txt)
    {     
        this.acesso = acesso;
        texto = txt;
        
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting at once makes the dialog visible before the report work below holds up the
        // calling thread.
        progress.paint(progress.getGraphics());        
    }

    public void exibirRelatorio()
    {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO  ";
        byte[] logotipo_bytes = null;
        try
        {
            ResultSet qry = acesso.novaTransacao().createStatement().
                    executeQuery(sql);
            // Only the first row is read. If there is no row, reading it fails, the error is
            // reported, and the report still goes ahead with a null name and no logo.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        }
        catch (Exception e)
        {
            Util.erro("Falha ao obter órgão.", e);
        }

        // With no stored logo the icon stays empty, so the "brasao" parameter is a null image.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null)
        {
            logotipo.setImage(Toolkit.getDefaultToolkit().
                    createImage(logotipo_bytes));
        }       
        
        List lista = getRelatorio(this.texto);
        JRBeanCollectionDataSource ds =
                new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
 
        try
        {
            InputStream input = getClass().getResourceAsStream("/iptu/jasper/calculo.jasper");
            // The template is loaded from the classpath, and it takes its field values from the
            // Tabela getters through the data source.
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);
            
            progress.dispose();
            
            if (ver_tela)
            {
                // Passing false keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(
                        Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            }
            else
            {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e)
        {
            progress.dispose();
            Util.erro("Falha ao gerar relatório!", e);
        }
    }

    public List getRelatorio(String texto)
    {
        List lista = new ArrayList();
        Tabela tab = new Tabela();

        tab.setTexto(texto);
        
        lista.add(tab);

        return lista;
    }

    /**
     * Bean for the single report row; the data source reads getTexto for the field named texto.
     */
    public class Tabela
    {
        private String texto = "";
        
        public String getTexto()
        {
            return texto;
        }

        public void setTexto(String texto)
        {
            this.texto = texto;
        }


    }

}
