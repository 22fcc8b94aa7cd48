/*
 * Builds and shows an audit report for the SQL given to the constructor. The constructor stores
 * the connection and query and opens a progress dialog, so it must run before exibirRelatorio.
 * exibirRelatorio reads the organ name and logo, then calls getRelatorio to turn each result row
 * into a Tabela bean. It fills the compiled Jasper template with those beans and the "orgao" and
 * "brasao" parameters, then shows or prints the result. The shared falhaConsulta flag lets a
 * failed audit query stop the report before it is filled.
 */
package comum.consulta;

import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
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

public class RptAuditoria {
    
    private Connection acesso;
    private String cmd = "";
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    /**
     * Set by getRelatorio when its query throws, and checked by exibirRelatorio right after that
     * call.
     */
    private boolean falhaConsulta = false;

    public RptAuditoria(Dialog pai, Connection acesso, String sql) {
        this.acesso = acesso;
        this.cmd = sql;
        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting directly makes the label appear at once, before the queries that follow hold up
        // the calling thread.
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String orgao = null;
        // obter nome do órgão
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO LIMIT 1";
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try {
            qry = acesso.createStatement().executeQuery(sql);
            // If the table has no rows, next() returns false and the reads below throw. The catch
            // then leaves orgao and the logo null, and the report is still generated.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        }
        catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }
        // logotipo a ser impresso
        ImageIcon logotipo = new ImageIcon(); // cria imagem do logotipo
        // With no logo bytes the ImageIcon keeps no image, so "brasao" is passed as null.
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
        // obter relatório
        List lista = getRelatorio(cmd);
        // Only a failed query aborts here; an empty result list still produces a report with no
        // rows.
        if (falhaConsulta) {
            progress.dispose();
            return;
        }
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // Parêmetros
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        // gerar relatório
        JasperPrint impressao = null;
        try {
            InputStream input = this.getClass().getResourceAsStream("/divida_ativa/jasper/auditoria.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            progress.dispose();
            if (ver_tela) { // se opção na tela
                JasperViewer viewer = new JasperViewer(impressao, false);
                // APPLICATION_EXCLUDE lets the viewer take input while the modal parent dialog is
                // still open.
                viewer.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            }
            else { // se opção impressora
                progress.setVisible(false);
                // The false argument prints directly, without showing the print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * The SQL must return columns labelled HORARIO, NOME, ALVO, CAMPO, OPER, ANTES and DEPOIS,
     * because they are read by label. Progress goes up by one per row, so three rows leave it at
     * 3. On failure, the rows read so far are returned and the flag is set.
     */
    public List getRelatorio(String sql) {
        List lista = new ArrayList();
        ResultSet qry = null;
        // Resetting the flag keeps an earlier failure from stopping a later successful run.
        falhaConsulta = false;
        try {
            qry = acesso.createStatement().executeQuery(sql);
            while (qry.next()) {
                progress.setProgress(progress.getProgress() + 1);
                Tabela tab = new Tabela();
                tab.setHorario(qry.getTimestamp("HORARIO"));
                tab.setUsuario(qry.getString("NOME"));
                tab.setTabela(qry.getString("ALVO"));
                tab.setCampo(qry.getString("CAMPO"));
                tab.setOperacao(qry.getString("OPER"));
                tab.setAntes(qry.getString("ANTES"));
                tab.setDepois(qry.getString("DEPOIS"));
                lista.add(tab);
            }
        }
        catch (Exception e) {
            falhaConsulta = true;
            Util.erro("Falha ao obter dados da auditoria.", e);
        }
        return lista;
    }
    
    /**
     * JRBeanCollectionDataSource reads these getters by property name (horario, usuario, tabela,
     * and so on), so the template's field names must match them.
     */
    public class Tabela {
        private java.sql.Timestamp horario;
        private String usuario;
        private String tabela;
        private String campo;
        private String operacao;
        private String antes;
        private String depois;
        // gets e sets
        public Timestamp getHorario() {
            return horario;
        }

        public void setHorario(Timestamp horario) {
            this.horario = horario;
        }

        public String getUsuario() {
            return usuario;
        }

        public void setUsuario(String usuario) {
            this.usuario = usuario;
        }

        public String getTabela() {
            return tabela;
        }

        public void setTabela(String tabela) {
            this.tabela = tabela;
        }

        public String getCampo() {
            return campo;
        }

        public void setCampo(String campo) {
            this.campo = campo;
        }

        public String getOperacao() {
            return operacao;
        }

        public void setOperacao(String operacao) {
            this.operacao = operacao;
        }

        public String getAntes() {
            return antes;
        }

        public void setAntes(String antes) {
            this.antes = antes;
        }

        public String getDepois() {
            return depois;
        }

        public void setDepois(String depois) {
            this.depois = depois;
        }
    }
}
