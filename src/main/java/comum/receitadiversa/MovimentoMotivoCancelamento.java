/*
 * Shows a modal dialog that cancels one receita diversa movimento. The constructor builds the
 * Swing components and then fills the combo with motivos read from RECEITA_DIVERSA_MOTIVO.
 * Pressing Confirmar runs cancelamento, which checks the inputs through permiteCancelar, asks for
 * confirmation, and then marks the movimento and its parcelas in one transaction. Cancelar and the
 * window close button only dispose the dialog. The public cancelado flag is the only result the
 * dialog exposes, and it turns true only after the commit succeeds.
 */
package comum.receitadiversa;

import componente.Acesso;
import componente.Util;

import eddydata.sql.Valor;

import java.sql.Connection;
import java.sql.ResultSet;

public class MovimentoMotivoCancelamento extends javax.swing.JDialog {

    /**
     * Supplies both the connection used to load the motivos and the new transaction that
     * cancelamento opens.
     */
    private Acesso acesso;
    /**
     * Key of the movimento to cancel; both updates use it in their WHERE clause, so the parcela
     * rows changed are those with this ID_MOVIMENTO.
     */
    private int id_movimento;
    /**
     * Starts false and is set true only after a successful commit. Closing through fechar leaves
     * it false, so code holding the dialog can tell a completed cancellation from an abandoned
     * one.
     */
    public boolean cancelado = false;

    public MovimentoMotivoCancelamento(java.awt.Frame parent, boolean modal, Acesso acesso, int id_movimento) {
        super(parent, modal);
        this.acesso = acesso;
        this.id_movimento = id_movimento;
        // initComponents must run first because it creates txtMotivo. preencherMotivos then
        // replaces the designer's placeholder items with rows from the database.
        initComponents();
        setLocationRelativeTo(null);
        preencherMotivos();
    }

    /**
     * Validates in a fixed order, text first and then motivo. It focuses the first field that
     * fails and shows one alert. The length rule counts raw characters, so a 9-character text is
     * refused and a 10-character text passes, spaces included.
     */
    private boolean permiteCancelar() {
        if (this.txtMotivoCanc.getText().length() < 10) {
            Util.mensagemAlerta("Texto do motivo muito pequeno !");
            this.txtMotivoCanc.requestFocus();
            return false;
        }
        // The selection is null here when preencherMotivos found no rows or its query failed,
        // because the list is emptied before the query runs.
        if (txtMotivo.getSelectedItem() == null) {
            Util.mensagemAlerta("Escolha um motivo para o cancelamento!");
            txtMotivo.requestFocus();
            return false;
        }

        return true;
    }

    private void preencherMotivos() {
        // Emptying first also discards the designer's placeholder strings, so every item left in
        // the combo is a Valor, which cancelamento relies on when it casts the selection.
        txtMotivo.removeAllItems();
        String sql = "SELECT ID_MOTIVO, DESCRICAO FROM RECEITA_DIVERSA_MOTIVO WHERE TIPO=1";
        try {
            // Each row becomes a Valor whose value is ID_MOTIVO and whose alias is DESCRICAO; only
            // rows with TIPO=1 are listed.
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            while (rs.next()) {
                Valor v = new Valor();
                v.setValor(rs.getInt(1));
                v.setAlias(rs.getString(2));    
                txtMotivo.addItem(v);
            }
            rs.getStatement().close();
            rs.close();
        } catch (Exception e) {
            // Errors are only printed; the combo keeps the rows added before the failure, possibly
            // none.
            e.printStackTrace();
        }
    }

    /**
     * Opens the transaction before validating, so a refused or unconfirmed attempt still obtains a
     * connection; the outer finally closes it on every path.
     */
    public void cancelamento() {
        Connection c = acesso.novaTransacao();       
        
        try {
        if (permiteCancelar()) {
            if (Util.confirmado("Confirma o cancelamento ?")) {
                try {
                    // The movimento row, and then its parcelas, get the same status value, current
                    // date, motivo id and quoted free text. Both statements run on connection c,
                    // so the single commit below applies them together.
                    String sql = " UPDATE RECEITA_DIVERSA_MOVIMENTO SET STATUS = 2, DT_CANCELADO = current_date, "
                            + " ID_MOTIVO = " + ((Valor) txtMotivo.getSelectedItem()).getValor() + ", "
                            + " MOTIVO_CANCELADO = " + Util.quotarStr(txtMotivoCanc.getText()) + " WHERE ID_MOVIMENTO = " + id_movimento;

                    acesso.executarUpdate(c, sql);
                    
                     sql = " UPDATE RECEITA_DIVERSA_MOVIMENTO_PARCELA SET STATUS = 2, DT_CANCELADO = current_date, "
                            + " ID_MOTIVO = " + ((Valor) txtMotivo.getSelectedItem()).getValor() + ", "
                            + " MOTIVO_CANCELADO = " + Util.quotarStr(txtMotivoCanc.getText()) + " WHERE ID_MOVIMENTO = " + id_movimento;

                    acesso.executarUpdate(c, sql);

                    // Reached only when both updates succeed. If either one throws, the catch
                    // rolls back c so neither table keeps a partial cancellation, and the dialog
                    // stays open with an alert.
                    c.commit();

                    Util.mensagemInformacao("Movimento cancelado!");
                    // Set before dispose, so the flag is already true when a modal caller resumes.
                    cancelado = true;
                    remove(this);
                    dispose();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        c.rollback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Util.mensagemAlerta("Erro ao cancelar o movimento: " + ex.getMessage());
                }
            }
        }
        } finally {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes without touching the database or cancelado; the Cancelar button and the window close
     * event both use it.
     */
    private void fechar() {
        try {
            remove(this);
            dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtMotivoCanc = new javax.swing.JTextArea();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel11 = new javax.swing.JLabel();
        txtMotivo = new javax.swing.JComboBox<>();
        jLabel2 = new javax.swing.JLabel();

        // DISPOSE_ON_CLOSE already disposes the window; the listener below also sends the close
        // through fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));

        jButton1.setBackground(new java.awt.Color(250, 250, 250));
        jButton1.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton1.setText("Confirmar");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setBackground(new java.awt.Color(250, 250, 250));
        jButton2.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton2.setText("Cancelar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        txtMotivoCanc.setColumns(20);
        txtMotivoCanc.setRows(5);
        jScrollPane1.setViewportView(txtMotivoCanc);

        jLabel11.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel11.setText("Motivo:");

        txtMotivo.setFont(new java.awt.Font("Dialog", 0, 11));
        // preencherMotivos clears these strings right after construction, so the user never
        // chooses from them.
        txtMotivo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{" ", "Parcelado", "\u00c0 vista", "Parc + Entrada", " ", " "}));

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Descrição Detalhada");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton2, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(207, Short.MAX_VALUE))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel11)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtMotivo, 0, 345, Short.MAX_VALUE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
                        .addGap(266, 266, 266)))
                .addContainerGap())
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 383, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(jSeparator1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 403, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel11)
                    .addComponent(txtMotivo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton2))
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Confirmar: the whole cancellation flow, including validation and confirmation, lives in
     * cancelamento.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        cancelamento();
    }//GEN-LAST:event_jButton1ActionPerformed

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        fechar();
    }//GEN-LAST:event_formWindowClosing

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        fechar();
    }//GEN-LAST:event_jButton2ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    /**
     * Raw JComboBox; after loading, its items are Valor objects, read back by casting
     * getSelectedItem.
     */
    private javax.swing.JComboBox txtMotivo;
    private javax.swing.JTextArea txtMotivoCanc;
    // End of variables declaration//GEN-END:variables
}
