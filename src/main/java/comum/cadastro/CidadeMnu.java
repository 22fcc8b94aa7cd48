/*
 * Builds a small options panel for a city record, with two link-style labels under an "Opções"
 * header. Clicking the map label looks up the selected city's name and state in the CIDADE table
 * and opens a map search for that text through Util.abrirURL. The merge label is disabled when the
 * panel is built; its click handler opens DlgMesclarCidade with the same Acesso. The panel keeps
 * the Acesso and Cidade it receives and reads them only when a label is clicked.
 */
package comum.cadastro;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

class CidadeMnu extends JPanel{

    /**
     * Database access used for the city lookup and passed on to the merge dialog.
     */
    private Acesso acesso;
    /**
     * Source of the current selection key, whose first element is taken as the city ID.
     */
    private Cidade cidade;
    /**
     * Prefix of the map search address; the encoded city text and a zoom parameter are appended to
     * it.
     */
    private static final String urlBase = "http://maps.google.com.br/maps?f=q&hl=pt-BR&geocode=&q=";

    public CidadeMnu(Acesso acesso, Cidade cidade){
        // Components are built before the fields are assigned; the click handlers read the fields
        // only later, so this order has no effect on them.
        initComponents();
        this.acesso = acesso;
        this.cidade = cidade;
    }

    private void buscarMapa(){
        // Without a selection key there is no city to look up, so nothing is opened.
        if (cidade.getChaveSelecao() == null)
            return;
        // Name, state and the literal country are joined into one string, e.g. "Campinas, SP,
        // brasil" for a matching row.
        String sql = "select C.NOME || ', ' || C.UF || ', ' || 'brasil' from CIDADE C" +
            "\nwhere C.ID_CIDADE = "+cidade.getChaveSelecao()[0];
        Vector<Object[]> v = acesso.getVector(sql);
        // Only the first column of the first row is read; if the ID matches no row, Vector.get(0)
        // throws IndexOutOfBoundsException.
        String rstr = (String)v.get(0)[0];
        // Spaces become '+' and the text is lowercased, so "Campinas, SP, brasil" turns into
        // "campinas,+sp,+brasil"; commas and accented letters pass through unchanged.
        rstr = rstr.replaceAll(" ", "+").toLowerCase();
        // z=12 is the map zoom level sent with the query.
        String url = urlBase+rstr+"&z=12";
        Util.abrirURL(url);
    }

    private void initComponents() {
        jPanel2 = new JPanel();
        jPanel10 = new JPanel();
        jLabel7 = new JLabel();
        lblLocalizarMapa = new EddyLinkLabel();
        lblLocalizarMapa1 = new EddyLinkLabel();
        setLayout(new BorderLayout());

        jPanel2.setRequestFocusEnabled(false);

        jPanel10.setBackground(new Color(230, 225, 216));

        jLabel7.setFont(new Font("Arial", 1, 11)); // NOI18N
        jLabel7.setText(" Opções");

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10Layout.createSequentialGroup()
                .add(jLabel7)
                .addContainerGap(112, Short.MAX_VALUE))
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel7, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        lblLocalizarMapa.setIcon(new ImageIcon(getClass().getResource("/img/agulha_16.png"))); // NOI18N
        lblLocalizarMapa.setText("Localizar no Google Maps");
        lblLocalizarMapa.setToolTipText("Localizar no Google Maps");
        lblLocalizarMapa.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblLocalizarMapa.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt){
                lblLocalizarMapaMouseClicked(evt);
            }
        });

        lblLocalizarMapa1.setIcon(new ImageIcon(getClass().getResource("/img/editar2_16.png"))); // NOI18N
        lblLocalizarMapa1.setText("Mesclar cidades");
        lblLocalizarMapa1.setToolTipText("Mesclar cidades");
        // The merge option starts disabled.
        lblLocalizarMapa1.setEnabled(false);
        lblLocalizarMapa1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblLocalizarMapa1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt){
                lblLocalizarMapa1MouseClicked(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .add(12, 12, 12)
                .add(lblLocalizarMapa, GroupLayout.PREFERRED_SIZE, 133, Short.MAX_VALUE)
                .addContainerGap())
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblLocalizarMapa1, GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblLocalizarMapa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblLocalizarMapa1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(12, Short.MAX_VALUE))
        );

        add(jPanel2, BorderLayout.CENTER);
    }

    private void lblLocalizarMapaMouseClicked(MouseEvent evt){
        buscarMapa();
    }

    private void lblLocalizarMapa1MouseClicked(MouseEvent evt){
        // The dialog's owner is this panel's top-level ancestor, cast to Window, and it shares the
        // panel's Acesso.
        DlgMesclarCidade dlgMesclarCidade = new DlgMesclarCidade((Window)getTopLevelAncestor(), acesso);
        dlgMesclarCidade.setVisible(true);
    }

    private EddyLinkLabel lblLocalizarMapa;
    private EddyLinkLabel lblLocalizarMapa1;
    private JLabel jLabel7;
    private JPanel jPanel10;
    private JPanel jPanel2;

}
