/*
 * A panel that lists the public bodies in CONTABIL_ORGAO and swaps itself between that list and an
 * OrgaoPublicoCad form. The constructor builds the components, defines the three table columns and
 * then shows the list, which queries the database. preencherGrid fills the table model and the
 * chaves list together, so a selected row index finds that row's key. Incluir, Alterar or a
 * double-click replace the list with the form. The form calls exibirPanel to return, which reloads
 * the rows.
 */
package comum;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.SwingConstants;

/** Órgão(s) público(s) de CONTABIL_ORGAO; inclui e altera pelo OrgaoPublicoCad. */
public class OrgaoPublico extends javax.swing.JPanel {

    private Acesso acesso;
    private EddyTableModel mdl;
    /**
     * One entry per table row, in row order; preencherGrid clears and fills it together with the
     * model so alterar can index it by selected row.
     */
    private ArrayList<String> chaves = new ArrayList<String>();

    public OrgaoPublico(Acesso acesso) {
        this.acesso = acesso;
        // Must run first: iniciarTabela reads the model set on tblOrgao by initComponents.
        initComponents();
        iniciarTabela();
        // Shows the list and loads the rows on construction.
        exibirPanel();
    }

    private void iniciarTabela() {
        // The cast depends on initComponents installing an EddyTableModel on tblOrgao.
        mdl = (EddyTableModel) tblOrgao.getModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Código");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("CNPJ");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdl.addColumn(c);

        // One width per column added above; a column added without a width here would overrun this
        // array.
        int[] tamanhoColunas = {60, 300, 120};
        for (int i = 0; i < tblOrgao.getColumnModel().getColumnCount(); i++) {
            tblOrgao.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblOrgao.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    private void preencherGrid() {
        // The model and the key list are cleared together so their indexes stay aligned.
        mdl.clearRows(false);
        chaves.clear();
        ResultSet rs = acesso.getQuery("SELECT ID_ORGAO, NOME, CNPJ FROM CONTABIL_ORGAO ORDER BY ID_ORGAO");
        try {
            while (rs.next()) {
                EddyTableModel.Row r = mdl.addRow(false);
                // Only the displayed code and CNPJ are masked; the stored key is built from the
                // raw ID_ORGAO.
                r.setCellData(0, Util.mascarar("##.##.##", rs.getString(1)));
                r.setCellData(1, rs.getString(2));
                r.setCellData(2, Util.mascarar("##.###.###/####-##", rs.getString(3)));
                // Appended right after its row so index i in chaves matches table row i.
                chaves.add(Util.quotarStr(rs.getString(1)));
            }
            // Closing the statement also releases the result set left open by getQuery.
            rs.getStatement().close();
        } catch (Exception e) {
            // Any failure shows an error message and keeps the rows loaded so far.
            Util.erro("Falha ao listar os órgãos.", e);
        }
        // Fires even after a failure, so the table shows whatever was loaded.
        mdl.fireTableDataChanged();
    }

    /** Volta a exibir a lista (chamado pelo OrgaoPublicoCad ao fechar). */
    public void exibirPanel() {
        // The list panel is put back in the centre slot and reloaded, so changes saved in the form
        // show up.
        removeAll();
        add(pnlLista, BorderLayout.CENTER);
        preencherGrid();
        // revalidate and repaint are needed after swapping children so the new layout is drawn.
        revalidate();
        repaint();
    }

    /**
     * The form takes the same centre slot the list occupied.
     */
    private void exibirCadastro(OrgaoPublicoCad cad) {
        removeAll();
        add(cad, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    private void incluir() {
        // The form gets no key array here, which is what separates the include path from alterar.
        exibirCadastro(new OrgaoPublicoCad(this, null, acesso));
    }

    private void alterar() {
        int i = tblOrgao.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected.
        if (i == -1) {
            Util.mensagemAlerta("Selecione um órgão!");
            return;
        }
        // The key, already passed through Util.quotarStr, goes to the form as a one-element array.
        exibirCadastro(new OrgaoPublicoCad(this, null, acesso, new String[]{chaves.get(i)}));
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlLista = new javax.swing.JPanel();
        lblTitulo = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblOrgao = new javax.swing.JTable();
        btnIncluir = new javax.swing.JButton();
        btnAlterar = new javax.swing.JButton();

        // exibirPanel and exibirCadastro rely on this BorderLayout to place the list or the form
        // in the centre.
        setLayout(new java.awt.BorderLayout());

        pnlLista.setBackground(new java.awt.Color(255, 255, 255));

        lblTitulo.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        lblTitulo.setText("Órgãos Públicos");

        tblOrgao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The model installed here is what iniciarTabela casts and fills with columns.
        tblOrgao.setModel(new EddyTableModel());
        tblOrgao.addMouseListener(new java.awt.event.MouseAdapter() {
            // A double-click opens the selected row for editing.
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblOrgaoMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblOrgao);

        btnIncluir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnIncluir.setMnemonic('I');
        btnIncluir.setText("Incluir");
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        btnAlterar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnAlterar.setMnemonic('A');
        btnAlterar.setText("Alterar");
        btnAlterar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAlterarActionPerformed(evt);
            }
        });

        // Layout from the org.jdesktop.layout GroupLayout library: title, table and buttons
        // stacked with container gaps.
        org.jdesktop.layout.GroupLayout pnlListaLayout = new org.jdesktop.layout.GroupLayout(pnlLista);
        pnlLista.setLayout(pnlListaLayout);
        pnlListaLayout.setHorizontalGroup(
            pnlListaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlListaLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlListaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                    .add(pnlListaLayout.createSequentialGroup()
                        .add(btnIncluir)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnAlterar)))
                .addContainerGap())
        );
        pnlListaLayout.setVerticalGroup(
            pnlListaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlListaLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblTitulo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlListaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnIncluir)
                    .add(btnAlterar))
                .addContainerGap())
        );

        // Adds the list once here; exibirPanel removes and re-adds it each time the panel returns
        // to the list.
        add(pnlLista, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void tblOrgaoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblOrgaoMouseClicked
        // Single clicks only select; two clicks start alterar.
        if (evt.getClickCount() == 2) {
            alterar();
        }
    }//GEN-LAST:event_tblOrgaoMouseClicked

    private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        // Opens an empty form for a new record.
        incluir();
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnAlterarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAlterarActionPerformed
        // Opens the selected row, or warns when none is selected.
        alterar();
    }//GEN-LAST:event_btnAlterarActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnAlterar;
    private javax.swing.JButton btnIncluir;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblTitulo;
    private javax.swing.JPanel pnlLista;
    private javax.swing.JTable tblOrgao;
    // End of variables declaration//GEN-END:variables
}
