/*
 * Shows the items of an EddyListModel in a dialog and reports one index back through a Callback.
 * Every way out (OK, a double click, Cancelar or closing the window) goes through escolher, which
 * disposes the dialog and then passes the index on. The index is -1 for Cancelar, for closing the
 * window, and for OK pressed with nothing selected. The constructor does not show the dialog, so
 * the caller must call setVisible(true) afterwards.
 */
package eddydata.modelo.janela;

import componente.EddyListModel;

import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Escolha de um item de uma lista; devolve o índice escolhido (-1 = nenhum). */
public class DlgLista extends javax.swing.JDialog {

    /** Recebe o índice escolhido (-1 quando nada foi escolhido). */
    public interface Callback {

        /**
         * idx is a position in the model given to the constructor; the dialog is already disposed
         * when this runs.
         */
        void acao(int idx);
    }

    /**
     * Set once and called from escolher.
     */
    private final Callback callback;

    public DlgLista(Frame parent, boolean modal, EddyListModel lista, Callback callback, String titulo) {
        super(parent, modal);
        this.callback = callback;
        initComponents();
        // Must come after initComponents, because lstItens is only created there.
        lstItens.setModel(lista);
        setTitle(titulo);
        // pack has already run inside initComponents, so the final size is known when the dialog
        // is centred.
        setLocationRelativeTo(parent);
    }

    private void escolher(int idx) {
        // Disposing first means the callback runs with the dialog already gone, so it can open
        // another window without this one still on top.
        dispose();
        callback.acao(idx);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        scrItens = new javax.swing.JScrollPane();
        lstItens = new javax.swing.JList();
        btnOk = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();

        // The default close would only hide the window; with this setting, closing goes through
        // windowClosing and the callback still receives -1.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                escolher(-1);
            }
        });

        // With single selection, getSelectedIndex is the only selected row.
        lstItens.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        lstItens.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // The first click of a double click has already selected the row; a double click
                // on empty space leaves -1 and nothing happens.
                if (evt.getClickCount() == 2 && lstItens.getSelectedIndex() != -1) {
                    escolher(lstItens.getSelectedIndex());
                }
            }
        });
        scrItens.setViewportView(lstItens);

        btnOk.setText("OK");
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // With nothing selected, getSelectedIndex returns -1, so OK then acts like
                // Cancelar.
                escolher(lstItens.getSelectedIndex());
            }
        });

        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                escolher(-1);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(scrItens, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(btnOk)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnCancelar)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(scrItens, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnOk)
                    .add(btnCancelar))
                .addContainerGap())
        );

        // Sizes the dialog from the 300-pixel preferred height and width given to the scroll pane.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnOk;
    private javax.swing.JList lstItens;
    private javax.swing.JScrollPane scrItens;
}
