/*
 * Modal Swing dialog that shows a calculation routine as a read-only text log and can print it as
 * a report. Outside code fills the log through adicionar, or through the static escrever, which
 * adds each text followed by a dash rule. The Carregar button clears the log and then runs the
 * stored Callback, so anything that callback writes lands in an empty area. The Imprimir button
 * passes the whole log text to RptCalculo, or shows a warning while the log is empty. A callback
 * has to be set before Carregar is pressed.
 */
package comum.log;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyDialog;
import componente.Util;

import comum.cadastro.RptCalculo;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class DlgCalculoRotina extends HotkeyDialog  {

    /**
     * Set only by the two-argument constructor or by setCallback. Carregar calls it without a null
     * check, so a dialog built with the three-argument constructor needs setCallback first.
     */
    private Callback callback;

    private Acesso acesso;
    private JButton btnImpr;
    private JButton btnImpr1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JLabel labTitulo;
    private JTextArea txtLog;
    /**
     * The Acesso is stored before the components are built. It is read only later, when Imprimir
     * creates the report.
     */
    public DlgCalculoRotina(java.awt.Frame parent, boolean modal, Acesso acesso) {
        super(parent, modal);
        this.acesso = acesso;
        initComponents();
    }

    /**
     * Delegates with no owner frame, modal set to true and a null Acesso. It then sets acesso
     * again, so the value passed here is the one the report receives.
     */
    public DlgCalculoRotina(Acesso acesso, Callback callback) {
        this(null, true, null);
        this.callback = callback;
        this.acesso = acesso;
    }

    @SuppressWarnings("unchecked")
    //GEN-BEGIN:initComponents
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtLog = new javax.swing.JTextArea();
        btnImpr = new javax.swing.JButton();
        btnImpr1 = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("ROTINA DE CALCULO");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Visualizar a rotina de calculo.");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(labTitulo)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 437, Short.MAX_VALUE)
                .addComponent(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(labTitulo)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2))
                    .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jScrollPane1.setEnabled(false);

        // The area is read-only, so only adicionar, limpar and Carregar change its text. Word
        // wrapping keeps long rows visible without horizontal scrolling.
        txtLog.setEditable(false);
        txtLog.setColumns(20);
        txtLog.setFont(new java.awt.Font("Dialog", 0, 14));
        txtLog.setLineWrap(true);
        txtLog.setRows(5);
        txtLog.setWrapStyleWord(true);
        jScrollPane1.setViewportView(txtLog);

        btnImpr.setFont(new java.awt.Font("Dialog", 0, 12));
        btnImpr.setMnemonic('O');
        btnImpr.setText("Imprimir");
        btnImpr.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprActionPerformed(evt);
            }
        });

        btnImpr1.setFont(new java.awt.Font("Dialog", 0, 12));
        btnImpr1.setMnemonic('O');
        btnImpr1.setText("Carregar");
        btnImpr1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImpr1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 668, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(btnImpr1, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnImpr, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 692, Short.MAX_VALUE)
                    .addGap(0, 0, 0)))
        );
        // The 92-pixel top gap leaves room for the 72-pixel header panel, which the second
        // parallel group places over the same area.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(92, 92, 92)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnImpr)
                    .addComponent(btnImpr1))
                .addContainerGap())
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 441, Short.MAX_VALUE)))
        );

        pack();
    }// </editor-fold>
    //GEN-END:initComponents

    private void btnImpr1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImpr1ActionPerformed
        // Clearing first means rows the callback adds through adicionar or escrever start on an
        // empty log instead of after the previous run.
        txtLog.setText("");
        callback.acao();
    }//GEN-LAST:event_btnImpr1ActionPerformed

    private void btnImprActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprActionPerformed
        // Any non-empty text passes, even a lone rule. For example, escrever with an empty string
        // leaves "\n-\n", which this check accepts.
        if (!"".equals(txtLog.getText())) {
            RptCalculo rpt = new comum.cadastro.RptCalculo(null, acesso, txtLog.getText());
            rpt.exibirRelatorio();
        } else {
            Util.mensagemAlerta("É necessário carregar o cálculo");
        }
    }//GEN-LAST:event_btnImprActionPerformed

    /**
     * Inserts through the Document at its current end rather than calling setText, so earlier rows
     * stay. Each row gets its own trailing newline, so consecutive calls produce separate lines.
     */
    public void adicionar(String row) {
        Document d = txtLog.getDocument();
        try {
            // The offset is the document's current length, which is the position just after the
            // last character.
            d.insertString(d.getLength(), row + "\n", null);
        } catch (BadLocationException e) {

        }
    }

    /**
     * Does the same as the first step of Carregar, but without running the callback.
     */
    public void limpar() {
        txtLog.setText("");
    }

    /**
     * Static so that callers holding a dialog reference that may be null can log without checking
     * it first; with a null dialog nothing happens. The loop runs length plus one times, so
     * "Total" (5 characters) is followed by a 6-dash line.
     */
    public static void escrever(DlgCalculoRotina rotina, String txt) {
        if (rotina != null) {
            String separador = "";
            for (int i = 0; i <= txt.length(); i++) {
                separador += "-";
            }
            // The text goes in before its separator, so each entry ends with a rule one character
            // longer than itself.
            rotina.adicionar(txt);
            rotina.adicionar(separador);
        }
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Replacing the callback changes only what the next Carregar press runs. Text already in the
     * log is left as it is.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
