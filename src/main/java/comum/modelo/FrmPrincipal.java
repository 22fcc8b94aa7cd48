/*
 * Main application window with a branded header strip and a body area whose content is swapped
 * between a default container and named panels. The constructor does not set the three Container
 * fields. corpo (the parent), corpoPadrao (the default content) and corpoVisivel (what is shown)
 * must be supplied through their setters before exibirPanel or exibirCorpoPadrao run. exibirPanel
 * puts a panel in place of the default body, or opens search panels in separate frames while
 * another panel is showing. exibirCorpoPadrao restores the default body and the base title.
 */
package comum.modelo;

import componente.Callback;
import componente.EddyImagem;
import componente.HotkeyFrame;
import componente.Parceiro;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

public class FrmPrincipal extends HotkeyFrame {

    /**
     * Base window title. Body swaps append the panel name in parentheses, and exibirCorpoPadrao
     * restores the plain title.
     */
    private String titulo;

    /**
     * @return the corpoPadrao
     */
    public Container getCorpoPadrao() {
        return corpoPadrao;
    }

    /**
     * @param corpoPrincipal the corpoPadrao to set
     */
    public void setCorpoPadrao(Container corpoPrincipal) {
        this.corpoPadrao = corpoPrincipal;
    }

    /**
     * @return the corpo
     */
    public Container getCorpo() {
        return corpo;
    }

    /**
     * @param corpo the corpo to set
     */
    public void setCorpo(Container corpo) {
        this.corpo = corpo;
    }

    /**
     * @return the corpoVisivel
     */
    public Container getCorpoVisivel() {
        return corpoVisivel;
    }

    public String getTitulo() {
        return titulo;
    }

    /**
     * @param corpoVisivel the corpoVisivel to set
     */
    public void setCorpoVisivel(Container corpoVisivel) {
        this.corpoVisivel = corpoVisivel;
    }
    private Container corpo;
    private Container corpoPadrao;
    /**
     * Whatever is currently inside corpo. exibirPanel compares it with corpoPadrao by reference to
     * tell whether another panel is already open.
     */
    private Container corpoVisivel;
    private EddyImagem ediTopoFim;
    private JLabel lblTopo;
    public JPanel pnlTopo;

    /**
     * Picks the header images from the partnership. The value checked first only gets its
     * continuation image. The switch's one case replaces the logo, whitens the header and sets its
     * own continuation image. Any other value keeps the logo from initComponents with no
     * continuation image.
     */
    public FrmPrincipal(Parceiro parceiro, String titulo) {
        initComponents();
        if (parceiro.getParceiria() != Parceiro.Parceiria.eddydata) {
            switch (parceiro.getParceiria()) {
                case inSystem:
                    lblTopo.setIcon(new ImageIcon(getClass().getResource("/img/topo/insystem.jpg")));
                    pnlTopo.setBackground(Color.WHITE);
                    ediTopoFim.setImageIcon(new ImageIcon(getClass().getResource("/img/topo/insystem_continuacao.jpg")));
                    break;
                default:
                    break;
            }
        } else {
            ediTopoFim.setImageIcon(new ImageIcon(getClass().getResource("/img/topo/eddydata_continuacao.jpg")));
        }

        this.titulo = titulo;
        setCorpoPadrao(this.getCorpoPadrao());
        this.setTitle(titulo);
    }

    public void exibirCorpoPadrao() {
        // When the visible panel sits directly in a JFrame, only that frame is disposed and the
        // main body is left as it is.
        if (this.getCorpoVisivel() != null && this.getCorpoVisivel().getParent() instanceof JFrame) {
            ((JFrame) (this.getCorpoVisivel().getParent())).dispose();
        } else {
            // The reference check keeps the default body from being removed when it is already the
            // one shown.
            if (this.getCorpoVisivel() != null && this.getCorpoVisivel() != this.getCorpoPadrao()) {
                this.getCorpo().remove(this.getCorpoVisivel());
            }
            // The header strip is hidden whenever the default body is shown.
            pnlTopo.setVisible(false);
            this.getCorpo().add(this.getCorpoPadrao());
            this.getCorpoPadrao().setVisible(true);
            this.getCorpo().update(this.getCorpo().getGraphics());
            this.setCorpoVisivel(this.getCorpoPadrao());
            this.setTitle(this.getTitulo());
            System.gc();
            // Hiding and then showing corpo again makes Swing lay it out and paint it with the new
            // child.
            this.getCorpo().setVisible(false);
            this.getCorpo().setVisible(true);
        }
    }
    
    @Deprecated
    public Callback callback = new Callback() {

        // Lets code that accepts a Callback return the frame to its default body.
        public void acao() {
            exibirCorpoPadrao();
        }
    };

    public void exibirPanel(JPanel p, String janela) {
        // Swapping in place happens only while the default body is showing, so at most one panel
        // occupies corpo at a time.
        if (this.getCorpoVisivel() == this.getCorpoPadrao()) {
            this.getCorpo().remove(this.getCorpoVisivel());
            this.setCorpoVisivel(p);
            this.getCorpo().add(p);
            this.setTitle(this.getTitulo() + " (" + janela + ")");
            p.setVisible(true);
            this.getCorpo().setVisible(false);
            this.getCorpo().setVisible(true);
        } else if (p instanceof ModeloAbstratoBusca) {
            ((ModeloAbstratoBusca) p).lblSair.setVisible(false);
            // A search panel opened while another panel is showing goes into its own 800x560
            // frame, with its exit label hidden.
            JFrame frame = new JFrame();
            frame.add(p);
            p.setVisible(true);
            frame.setSize(800, 560);
            frame.setTitle(this.getTitulo() + " (" + janela + ")");

            Dimension dimension = this.getToolkit().getScreenSize();
            // Centring uses this main frame's size, not the new frame's, and then shifts 40 pixels
            // down. With a 1366x768 screen and a 1000x600 main frame, x = 183 and y = 84 + 40 =
            // 124.
            int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
            int y = (int) ((dimension.getHeight() - this.getSize().getHeight()) / 2 + 40);

            frame.setLocation(x, y);
            frame.setVisible(true);

        } else {
            Util.mensagemInformacao("Feche a exibição atual antes de prosseguir!");
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        pnlTopo = new JPanel();
        lblTopo = new JLabel();
        ediTopoFim = new EddyImagem();

        // Closing the main window ends the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 77));
        pnlTopo.setLayout(new BorderLayout());

        lblTopo.setIcon(new ImageIcon(getClass().getResource("/img/topo/eddydata.jpg")));
        pnlTopo.add(lblTopo, BorderLayout.WEST);

        ediTopoFim.setOpaque(false);
        GroupLayout ediTopoFimLayout = new GroupLayout(ediTopoFim);
        ediTopoFim.setLayout(ediTopoFimLayout);
        ediTopoFimLayout.setHorizontalGroup(
            ediTopoFimLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 27, Short.MAX_VALUE)
        );
        ediTopoFimLayout.setVerticalGroup(
            ediTopoFimLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 77, Short.MAX_VALUE)
        );

        pnlTopo.add(ediTopoFim, BorderLayout.CENTER);

        getContentPane().add(pnlTopo, BorderLayout.NORTH);

        pack();
    }// </editor-fold>//GEN-END:initComponents
}
