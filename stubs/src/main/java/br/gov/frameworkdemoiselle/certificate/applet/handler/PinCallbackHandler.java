/*
 * Substituto local de br.gov.frameworkdemoiselle.certificate.applet.handler.PinCallbackHandler
 * (SERPRO Demoiselle Certificate 1.x, módulo demoiselle-certificate-applet), que não está em
 * nenhum repositório aqui. Pede o PIN do token num JOptionPane com campo de senha.
 */
package br.gov.frameworkdemoiselle.certificate.applet.handler;

import java.io.IOException;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

public class PinCallbackHandler implements CallbackHandler {

    public PinCallbackHandler() {
    }

    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
        for (Callback callback : callbacks) {
            if (!(callback instanceof PasswordCallback)) {
                throw new UnsupportedCallbackException(callback);
            }
            PasswordCallback pc = (PasswordCallback) callback;
            JPasswordField txtPin = new JPasswordField(20);
            if (JOptionPane.showConfirmDialog(null, txtPin, pc.getPrompt(), JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
                throw new IOException("PIN não informado");
            }
            pc.setPassword(txtPin.getPassword());
        }
    }
}
