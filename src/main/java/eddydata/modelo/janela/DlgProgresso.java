/*
 * Progress dialog with a message label and a bar. It is modeless unless the two-argument
 * constructor asks otherwise. The bar setters, setVisible and dispose all wrap their work in
 * Util.naThreadDeEventos, so loader threads can call them directly. setProgress can also repaint
 * the content pane at once, controlled by redesenhar. getProgress and getLabel give direct access
 * to the components without that wrapping.
 */
package eddydata.modelo.janela;

import componente.Util;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Diálogo (não modal) de progresso com mensagem e barra. Chamado também de threads de carga: a barra, a
 * exibição e o fechamento são feitos na thread de eventos.
 */
public class DlgProgresso extends javax.swing.JDialog {

    /**
     * When false, setProgress only changes the bar value and leaves repainting to the normal event
     * cycle.
     */
    private boolean redesenhar = true;

    public DlgProgresso(Window parent) {
        this(parent, false);
    }

    public DlgProgresso(Window parent, boolean modal) {
        // modal=true blocks every window of the application (APPLICATION_MODAL), not only the
        // parent.
        super(parent, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        initComponents();
        setLocationRelativeTo(parent);
    }

    /**
     * Range constructor. For example, (parent, 0, 50) gives a bar on which setProgress(25) shows
     * half.
     */
    public DlgProgresso(Window parent, int min, int max) {
        this(parent, false);
        setMinProgress(min);
        setMaxProgress(max);
    }

    /**
     * Callers change the message through this label; unlike the bar, updates to it are not wrapped
     * here.
     */
    public JLabel getLabel() {
        return lblMensagem;
    }

    /**
     * Reads the bar directly, not through Util.naThreadDeEventos.
     */
    public int getProgress() {
        return barra.getValue();
    }

    public void setIndeterminado(final boolean b) {
        Util.naThreadDeEventos(() -> barra.setIndeterminate(b));
    }

    public void setMinProgress(final int p) {
        Util.naThreadDeEventos(() -> barra.setMinimum(p));
    }

    public void setMaxProgress(final int p) {
        Util.naThreadDeEventos(() -> barra.setMaximum(p));
    }

    public void setRedesenharNoProgresso(boolean b) {
        redesenhar = b;
    }

    public void setProgress(final int p) {
        Util.naThreadDeEventos(() -> {
            barra.setValue(p);
            if (redesenhar && isVisible()) {
                // quem chama costuma bloquear a thread de eventos
                JComponent c = (JComponent) getContentPane();
                // paintImmediately paints synchronously inside this call instead of queuing a
                // repaint request. The whole content pane is painted, so the label is refreshed
                // along with the bar.
                c.paintImmediately(c.getBounds());
            }
        });
    }

    @Override
    public void setVisible(final boolean b) {
        // Showing and hiding go through the same wrapper as the bar updates.
        Util.naThreadDeEventos(() -> super.setVisible(b));
    }

    @Override
    public void dispose() {
        // Disposing goes through the wrapper too, so a loader thread can close the dialog when it
        // finishes.
        Util.naThreadDeEventos(() -> super.dispose());
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        lblMensagem = new javax.swing.JLabel();
        barra = new javax.swing.JProgressBar();

        setTitle("Aguarde...");
        setResizable(false);

        // Style 1 is Font.BOLD.
        lblMensagem.setFont(new java.awt.Font("Dialog", 1, 11));
        lblMensagem.setText("Aguarde...");

        // No percentage text is drawn on the bar.
        barra.setStringPainted(false);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(lblMensagem, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .add(barra, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(lblMensagem)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(barra, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private javax.swing.JProgressBar barra;
    private javax.swing.JLabel lblMensagem;
}
