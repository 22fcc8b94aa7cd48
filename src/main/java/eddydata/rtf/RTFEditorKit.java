package eddydata.rtf;

/** Editor RTF usado para gravar textos formatados no banco. */
public class RTFEditorKit extends javax.swing.text.rtf.RTFEditorKit {

    public RTFEditorKit() {
        super();
    }
}
