/*
 * Shows a dialog for picking a digital certificate, either an A1 file with a password or an A3
 * token or smart card, and passes the loaded KeyStore to a Callback. The choices are kept in
 * acesso.ini through Propriedades. carregaKeyStore first tries to reload the saved choice silently
 * and opens the dialog only when that is not possible. Confirming in the dialog (ok) loads the
 * keystore from the form fields, reports it and writes the choices back to the file. Every
 * outcome, whether a keystore, an error text or a cancel, reaches the caller only through
 * Callback.acao.
 */
package comum;

import br.gov.frameworkdemoiselle.certificate.applet.handler.PinCallbackHandler;
import br.gov.frameworkdemoiselle.certificate.keystore.loader.KeyStoreLoader;
import br.gov.frameworkdemoiselle.certificate.keystore.loader.configuration.Configuration;
import br.gov.frameworkdemoiselle.certificate.keystore.loader.factory.KeyStoreLoaderFactory;
import br.gov.frameworkdemoiselle.certificate.keystore.loader.implementation.FileSystemKeyStoreLoader;

import componente.HotkeyDialog;
import componente.Propriedades;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.security.KeyStore;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class DlgCertificado extends HotkeyDialog {

    /**
     * Receives the result. On success the keystore is non-null and the message is null, and the
     * password is passed only for A1. On failure the keystore is null and the message describes
     * the problem.
     */
    public static abstract class Callback {
        public abstract void acao(KeyStore keystore, String mensagem, String senha);
    }

    private Callback callback;
     private Propriedades propriedades;

    /**
     * The properties are loaded after the UI is built. An IOException is only printed, which
     * leaves the properties empty, so a later carregaKeyStore finds no tipo_certificado and simply
     * shows the dialog.
     */
    public DlgCertificado(Callback callback) {
        
         propriedades = new Propriedades("acesso.ini");
        initComponents();
        centralizar();
        this.callback = callback;
        try {
            
            propriedades.carregar();
        } catch (IOException ex) {
            ex.printStackTrace();
            
        }
    }

    /**
     * Call this after construction, instead of setVisible, to open the dialog. It returns with the
     * dialog disposed only if a saved configuration produced a non-null keystore. A missing
     * tipo_certificado, a null keystore or an exception all leave exibir true, so the dialog is
     * shown. After an exception the callback has already received the error message by the time
     * the dialog appears.
     */
    public void carregaKeyStore() {

        boolean exibir = true;

        try {
         
String tipo_certificado = propriedades.getProperty("tipo_certificado");
if(tipo_certificado != null){

String txtCaminho = propriedades.getProperty("caminho_certificado");
String txtSenha = propriedades.getProperty("senha_certificado");


            KeyStore keystore;

            // Any saved value other than "a1" takes the token path, so the "a3" written by ok and
            // an unknown value behave the same.
            if (tipo_certificado.equals("a1")) {

                keystore = (new FileSystemKeyStoreLoader(new File(txtCaminho))).getKeyStore(txtSenha);

            } else {

                // For tokens the saved path is optional. It is registered as an extra driver only
                // when non-empty, and otherwise the default drivers are used.
                if (txtCaminho != null && !txtCaminho.isEmpty()) {
                    Configuration.getInstance().addDriver(txtCaminho);
                }

                Configuration.getInstance().getDrivers();

                // Utiliza um TokenLoader para carregar o Certificado a partir do Token/SmartCard
                KeyStoreLoader loader = KeyStoreLoaderFactory.factoryKeyStoreLoader();
                // PinCallbackHandler is how the token loader gets the PIN, so the user may still
                // be prompted during this otherwise silent load.
                loader.setCallbackHandler(new PinCallbackHandler());

                keystore = loader.getKeyStore();
            }

            if (keystore != null) {
                // The saved password is forwarded only for A1, matching what ok passes.
                callback.acao(keystore, null, tipo_certificado.equals("a1") ? txtSenha : null);
                exibir = false;
            }
}
        } catch (Exception ex) {

            ex.printStackTrace();
            callback.acao(null, "Ocorreu um erro ao carregar o certificado", null);
        }

        if (exibir) {
            setVisible(true);
        } else {
            fechar();
        }
        
        
    }

    /**
     * F5 and the "F5 - Fechar" button both end here, so closing through them disposes the dialog
     * without notifying the callback.
     */
    @Override
    protected void eventoF5() {

        fechar();
    }

    /**
     * F6 and the "F6 - OK" button share this path.
     */
    @Override
    protected void eventoF6() {
        ok();
    }

    /**
     * Loads from the current form state. The callback fires before the settings are saved. If
     * salvar throws, the catch therefore sends the error message after the success call, and the
     * dialog stays open because dispose is skipped. Any failure keeps the dialog open so the user
     * can correct the fields.
     */
    private void ok() {

        try {
            
            KeyStore keystore;

            if (rbA1.isSelected()) {

                // In A1 mode txtCaminho must name the keystore file, and txtSenha's text is its
                // password.
                keystore = (new FileSystemKeyStoreLoader(new File(txtCaminho.getText()))).getKeyStore(txtSenha.getText());

            } else {

                if (txtCaminho.getText() != null && !txtCaminho.getText().isEmpty()) {
                    Configuration.getInstance().addDriver(txtCaminho.getText());
                }

                Configuration.getInstance().getDrivers();

                // Utiliza um TokenLoader para carregar o Certificado a partir do Token/SmartCard
                KeyStoreLoader loader = KeyStoreLoaderFactory.factoryKeyStoreLoader();
                loader.setCallbackHandler(new PinCallbackHandler());

                keystore = loader.getKeyStore();
            }

            // A token loader that returns null is not treated as an error here, so the callback
            // can receive both a null keystore and a null message.
            callback.acao(keystore, null, (rbA1.isSelected() ? txtSenha.getText() : null));
            
            
            
             // The password field is saved even in A3 mode, where it is hidden but keeps any
             // earlier text. carregaKeyStore ignores it in that case.
             propriedades.put("tipo_certificado", rbA1.isSelected()?"a1":"a3");
            propriedades.put("caminho_certificado", txtCaminho.getText());
            propriedades.put("senha_certificado", txtSenha.getText());
            propriedades.salvar();
            
            
            dispose();
        } catch (Exception ex) {

            ex.printStackTrace();
            callback.acao(null, "Ocorreu um erro ao carregar o certificado", null);
        }
    }

    /**
     * Calls super.dispose directly. Disposing programmatically does not raise windowClosing, so
     * formWindowClosing's "no certificate" message is not sent.
     */
    private void fechar() {
        super.dispose();
    }

    private void initComponents() {
        buttonGroupTipoCertificado = new ButtonGroup();
        jLabel1 = new JLabel();
        rbA1 = new JRadioButton();
        pnlA1 = new JPanel();
        lblCaminho = new JLabel();
        txtCaminho = new JTextField();
        jButton1 = new JButton();
        lblSenha = new JLabel();
        txtSenha = new JPasswordField();
        rbA3 = new JRadioButton();
        jButton2 = new JButton();
        jButton3 = new JButton();

        // With DISPOSE_ON_CLOSE the window is disposed after formWindowClosing has run for a user
        // close request.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Selecionar Certificado");
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", 1, 14));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("SELECIONAR CERTIFICADO");

        buttonGroupTipoCertificado.add(rbA1);
        rbA1.setFont(new Font("Dialog", 0, 11));
        // A1 is the default, so a new dialog opens with the path and password fields in file mode.
        rbA1.setSelected(true);
        rbA1.setText("Certificado A1");
        rbA1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbA1ActionPerformed(evt);
            }
        });

        lblCaminho.setFont(new Font("Dialog", 0, 11));
        lblCaminho.setText("Caminho do arquivo:");

        jButton1.setText("...");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        lblSenha.setFont(new Font("Dialog", 0, 11));
        lblSenha.setText("Senha:");

        // pnlA1 holds the path row (text field and "..." button) and the password row. It is shown
        // for both certificate types, and only the password row is hidden for A3.
        GroupLayout pnlA1Layout = new GroupLayout(pnlA1);
        pnlA1.setLayout(pnlA1Layout);
        pnlA1Layout.setHorizontalGroup(
            pnlA1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlA1Layout.createSequentialGroup()
                .addComponent(txtCaminho)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1))
            .addGroup(pnlA1Layout.createSequentialGroup()
                .addGroup(pnlA1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblCaminho)
                    .addComponent(lblSenha))
                .addGap(0, 0, Short.MAX_VALUE))
            .addComponent(txtSenha)
        );
        pnlA1Layout.setVerticalGroup(
            pnlA1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlA1Layout.createSequentialGroup()
                .addComponent(lblCaminho)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlA1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtCaminho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblSenha)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtSenha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        buttonGroupTipoCertificado.add(rbA3);
        rbA3.setFont(new Font("Dialog", 0, 11));
        rbA3.setText("Certificado A3");
        rbA3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbA3ActionPerformed(evt);
            }
        });

        jButton2.setFont(new Font("Dialog", 0, 11));
        jButton2.setText("F6 - OK");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton3.setFont(new Font("Dialog", 0, 11));
        jButton3.setText("F5 - Fechar");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(rbA1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(rbA3)
                                .addGap(0, 0, Short.MAX_VALUE))))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(33, 33, 33)
                        .addComponent(pnlA1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton3, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(168, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(rbA1)
                    .addComponent(rbA3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlA1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton2)
                    .addComponent(jButton3))
                .addContainerGap())
        );

        pack();
    }

    /**
     * The state depends only on whether rbA3 is selected. Both radio buttons belong to one
     * ButtonGroup, so this handler and rbA1ActionPerformed always produce the same result.
     */
    private void rbA3ActionPerformed(ActionEvent evt) {
        if (rbA3.isSelected()) {
            lblCaminho.setText("Caminho do certificado (caso necessÃ¡rio):");
            txtSenha.setVisible(false);
            lblSenha.setVisible(false);
        } else {
            lblCaminho.setText("Caminho do arquivo:");
            txtSenha.setVisible(true);
            lblSenha.setVisible(true);
        }
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        eventoF6();
    }

    /**
     * The chosen absolute path fills txtCaminho, which is read as the keystore file in A1 mode and
     * as a driver path in A3 mode.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        JFileChooser dlg = new JFileChooser();
        dlg.setVisible(true);
        if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {
            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        }
    }

    private void formWindowClosed(WindowEvent evt) {
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        eventoF5();
    }

    /**
     * Runs only when the user closes the window. The isVisible check keeps the cancel message to a
     * dialog that is actually on screen.
     */
    private void formWindowClosing(WindowEvent evt) {
        if ( isVisible() )
            callback.acao(null, "Nenhum certificado selecionado", null);
    }

    /**
     * Uses the same check on rbA3 as rbA3ActionPerformed, so selecting A1 restores the file label
     * and shows the password field.
     */
    private void rbA1ActionPerformed(ActionEvent evt) {
        if (rbA3.isSelected()) {
            lblCaminho.setText("Caminho do certificado (caso necessÃ¡rio):");
            txtSenha.setVisible(false);
            lblSenha.setVisible(false);
        } else {
            lblCaminho.setText("Caminho do arquivo:");
            txtSenha.setVisible(true);
            lblSenha.setVisible(true);
        }
    }

    private ButtonGroup buttonGroupTipoCertificado;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel lblCaminho;
    private JLabel lblSenha;
    private JPanel pnlA1;
    private JRadioButton rbA1;
    private JRadioButton rbA3;
    /**
     * Shared by both modes: an A1 keystore file or an optional A3 driver path.
     */
    private JTextField txtCaminho;
    /**
     * Used only in A1 mode and hidden while A3 is selected.
     */
    private JPasswordField txtSenha;
}
