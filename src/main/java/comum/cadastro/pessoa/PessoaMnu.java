/*
 * Side options panel for the person listing: an "Opções" header above one link, "Mesclar Pessoas",
 * that opens the person-merge dialog owned by the panel's top-level window. The link is created
 * disabled, and the layout is built once in initComponents.
 */
package comum.cadastro.pessoa;

import componente.Acesso;
import componente.EddyLinkLabel;

import comum.cadastro.DlgMesclarPessoa;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

class PessoaMnu extends JPanel {

    private Acesso acesso;
    private Pessoa pessoa;

    /** Creates new form PessoaMnu */
    public PessoaMnu(Acesso acesso, Pessoa pessoa) {
        // The components are built before the fields are set; the click handler reads acesso only
        // when clicked, after construction is done.
        initComponents();
        this.acesso = acesso;
        this.pessoa = pessoa;
    }

    private void lblLocalizarMapa1MouseClicked(MouseEvent evt) {
        // The window holding this panel owns the dialog, which gets the same database access as
        // the listing.
        new DlgMesclarPessoa((java.awt.Window) getTopLevelAncestor(), acesso).setVisible(true);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel2 = new JPanel();
        jPanel10 = new JPanel();
        jLabel7 = new JLabel();
        lblLocalizarMapa1 = new EddyLinkLabel();

        setLayout(new BorderLayout());

        jPanel2.setRequestFocusEnabled(false);
        // The beige background makes the header strip stand apart from the link area.
        jPanel10.setBackground(new Color(230, 225, 216));
        // Style 1 is bold, for the header text.
        jLabel7.setFont(new Font("Arial", 1, 11));
        jLabel7.setText(" Opções");

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        // The trailing gap (108 preferred, growing without limit) keeps the header label at the
        // left edge.
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10Layout.createSequentialGroup()
                .add(jLabel7)
                .addContainerGap(108, Short.MAX_VALUE))
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel7, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        lblLocalizarMapa1.setIcon(new ImageIcon(getClass().getResource("/img/editar2_16.png")));
        lblLocalizarMapa1.setText("Mesclar Pessoas");
        lblLocalizarMapa1.setToolTipText("Localizar no Google Maps");
        // The link starts disabled; nothing in this class enables it.
        lblLocalizarMapa1.setEnabled(false);
        lblLocalizarMapa1.setFont(new Font("Dialog", 0, 11));
        lblLocalizarMapa1.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                lblLocalizarMapa1MouseClicked(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The header spans the full width; the link sits between standard container gaps and
        // prefers 129 pixels of width.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblLocalizarMapa1, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Header at preferred height, a related gap, the link, then a growable bottom gap of at
        // least 34 that keeps both at the top.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblLocalizarMapa1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(34, Short.MAX_VALUE))
        );

        // CENTER lets the panel fill all the space its container gives it.
        add(jPanel2, BorderLayout.CENTER);
    }//GEN-END:initComponents
    // Variables declaration//GEN-BEGIN:variables
    private JLabel jLabel7;
    private JPanel jPanel10;
    private JPanel jPanel2;
    private EddyLinkLabel lblLocalizarMapa1;
    // End of variables declaration//GEN-END:variables
}
