/*
 * Builds a small options panel: a shaded "Opções" header strip above one link label that opens the
 * abbreviation-merge dialog. The link starts disabled. Each click creates a new
 * DlgMesclarAbreviatura, owned by the window that holds this panel and given the access object
 * passed to the constructor.
 */
package comum.cadastro;

import componente.Acesso;
import componente.EddyLinkLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

class AbreviaturaMnu extends JPanel {

    /**
     * Access object handed to each merge dialog the link opens.
     */
    private Acesso acesso;
    private Abreviatura abreviatura;
    
    /**
     * initComponents runs before the fields are assigned. This works because the click handler
     * reads acesso only when a click arrives, not while the components are built.
     */
    public AbreviaturaMnu(Acesso acesso,Abreviatura abreviatura) {
        initComponents();
        this.acesso = acesso;
        this.abreviatura = abreviatura;
    }

    // Variables declaration - do not modify
    private JLabel jLabel7;
    private JPanel jPanel10;
    private JPanel jPanel2;
    private EddyLinkLabel lblLocalizarMapa1;
    // End of variables declaration


    private void initComponents() {
        jPanel2 = new JPanel();
        jPanel10 = new JPanel();
        jLabel7 = new JLabel();
        lblLocalizarMapa1 = new EddyLinkLabel();

        setLayout(new BorderLayout());

        jPanel2.setRequestFocusEnabled(false);

        // Background of the header strip that holds the "Opções" label.
        jPanel10.setBackground(new java.awt.Color(230, 225, 216));

        jLabel7.setFont(new java.awt.Font("Arial", 1, 11)); // NOI18N
        jLabel7.setText(" Opções");

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        // The label sits at the left. The trailing container gap (preferred 110, may grow without
        // limit) lets the header stretch to the panel's width.
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10Layout.createSequentialGroup()
                .add(jLabel7)
                .addContainerGap(110, Short.MAX_VALUE))
        );
        // The header label is at least its default height, prefers 25 pixels, and can grow.
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel7, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        lblLocalizarMapa1.setIcon(new ImageIcon(getClass().getResource("/img/editar2_16.png"))); // NOI18N
        lblLocalizarMapa1.setText("Mesclar abreviaturas");
        lblLocalizarMapa1.setToolTipText("Localizar no Google Maps");
        // Starts disabled; no code in this class enables it again.
        lblLocalizarMapa1.setEnabled(false);
        lblLocalizarMapa1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Forwards clicks to lblLocalizarMapa1MouseClicked.
        lblLocalizarMapa1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblLocalizarMapa1MouseClicked(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The header spans the full width. The link is inset by container gaps on both sides, with
        // a preferred width of 131.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblLocalizarMapa1, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Stacks the header, a related gap and the link. The growable trailing gap (preferred 34)
        // absorbs extra height, so both stay at the top.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblLocalizarMapa1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(34, Short.MAX_VALUE))
        );
        // BorderLayout.CENTER makes the inner panel fill this one.
        add(jPanel2, BorderLayout.CENTER);
    }

    private void lblLocalizarMapa1MouseClicked(MouseEvent evt) {
        
            // A new dialog is built on every click, owned by the top-level window that contains
            // this panel.
            DlgMesclarAbreviatura dlgMesclarAbreviatura = new DlgMesclarAbreviatura((Window)this.getTopLevelAncestor(), acesso);
            dlgMesclarAbreviatura.setVisible(true);
    }
}
