/*
 * A panel that paints one image stretched over its whole area; the image comes either from an icon
 * or from raw bytes, and only the bytes form can be read back.
 */
package componente;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/** Painel que desenha uma imagem ajustada ao seu tamanho. */
public class EddyImagem extends JPanel {

    private Image imagem;
    private byte[] bytes;

    public EddyImagem() {
        super();
    }

    public void setImageIcon(ImageIcon icon) {
        // Setting an icon clears the bytes, so getImageBytes then returns null.
        bytes = null;
        imagem = icon == null ? null : icon.getImage();
        repaint();
    }

    public void setImageBytes(byte[] b) {
        bytes = b;
        imagem = b == null ? null : new ImageIcon(b).getImage();
        repaint();
    }

    public byte[] getImageBytes() {
        return bytes;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (imagem != null) {
            // Width and height are both forced to the panel's, ignoring aspect ratio; passing this
            // as observer repaints once loading finishes.
            g.drawImage(imagem, 0, 0, getWidth(), getHeight(), this);
        }
    }
}
