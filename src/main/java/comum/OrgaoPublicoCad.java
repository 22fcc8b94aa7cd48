/*
 * Provides the Swing form that creates or edits one row of CONTABIL_ORGAO, which holds a public
 * body's code, name, address, codes, type and crest image. One constructor opens the form empty
 * for insertion; the other takes key values, loads that row into the fields of pnlCentro and loads
 * the crest into pnlBrasao. Saving, from either save button or F6, goes through aplicar to inserir
 * or alterar. Each of these first runs the checks in salvar, writes the row through Acesso, then
 * stores the crest separately with a prepared statement. Closing runs the callback, removes the
 * panel from its parent and asks the OrgaoPublico owner to show its own panel again, while
 * insercao, novoRegistro and chave_primaria_valor carry the mode and current key between these
 * steps.
 */
package comum;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.Util;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * The panel itself is the form: it is placed inside a parent container and takes itself out again
 * in dispose rather than closing a window.
 */
public class OrgaoPublicoCad extends javax.swing.JPanel {
    
    /**
     * Table that the generic queries below are built on; atualizarBrasao and exibirBrasao write
     * the same name literally, so a rename must touch them too.
     */
    private String tabela = "CONTABIL_ORGAO";
    /**
     * Key column names, paired by position with chave_primaria_valor; with this single entry the
     * only WHERE item built is "ID_ORGAO = " followed by the key value.
     */
    private String[] chave_primaria = { "ID_ORGAO" };
    /**
     * Database access object supplied by the caller; every query, count and statement in the form
     * goes through it.
     */
    private Acesso acesso;
    /**
     * True while the next save should insert, false while it should update the row named by
     * chave_primaria_valor; btnIncluirActionPerformed switches it to true after a successful
     * save-and-new.
     */
    private boolean insercao;
    /**
     * Notified through acao() in fechar before the panel is removed; may be null.
     */
    private Callback callback;
    /**
     * Key values of the current row, in the same order as chave_primaria. It stays null on a fresh
     * insert form until inserir sets it from the typed code, and unico, atualizarBrasao and
     * exibirBrasao read index 0.
     */
    private String[] chave_primaria_valor;
    /**
     * Owner screen asked to show its own panel again when this form closes; may be null.
     */
    private OrgaoPublico principal;
    /**
     * Chooses what a successful save does next: false closes the form, true clears the fields for
     * another record. The buttons set it, while F6 reuses whatever value the last button left.
     */
    private boolean novoRegistro = false;
    /**
     * One action instance per shortcut, registered on pnlCentro in configurarAtalhos.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();
    
    /** Inserir novo ------------------------------------------------ */
    public OrgaoPublicoCad( OrgaoPublico princ , Callback callback, Acesso a ) {
        // Components must exist before shortcuts are bound to pnlCentro and before the combos are
        // filled.
        this.initComponents();
        configurarAtalhos();
        acesso = a;
        // Insertion mode: no key is known yet, so nothing is loaded and chave_primaria_valor stays
        // null until inserir fills it.
        insercao = true;
        this.callback = callback;
        principal = princ;
        // Filling the combos also sets their first selections, so the type and function checks in
        // salvar pass without user action.
        preencherCombo();
    }
    
    /** Alterar ------------------------------------------------------ */
    public OrgaoPublicoCad( OrgaoPublico princ, Callback callback, Acesso a, String[] chaves ) {
        // Same setup order as the insertion constructor; the extra work is loading the row named
        // by chaves.
        this.initComponents();
        configurarAtalhos();    
        acesso = a;
        insercao = false;
        this.callback = callback;
        principal = princ;
        // Stored before loading because exibirDadosItem and exibirBrasao both build their WHERE
        // clause from these values.
        chave_primaria_valor = chaves;
        // Combo items are added before exibirDadosItem fills the fields, so both combos already
        // hold their choices when the stored row arrives.
        preencherCombo();
        exibirDadosItem();
        // The crest comes from its own query, separate from the column list loaded just above.
        exibirBrasao();
    }
    
    /**
     * Loads the row named by chave_primaria_valor into the fields of pnlCentro. It counts matches
     * first with acesso.nItens and the same WHERE text, so a missing or duplicated key shows an
     * error and removes the form instead of filling it.
     */
    private void exibirDadosItem() {
        // A key array of the wrong length, for example two values for the single ID_ORGAO column,
        // cannot be paired with the column names.
        if ( chave_primaria_valor.length != chave_primaria.length ) {
            JOptionPane.showMessageDialog(this, "Falha ao alterar. Número de chaves e valores não conferem!", "Erro", JOptionPane.ERROR_MESSAGE);
            dispose();
        }
        else {
            // The column list is produced by Util from the fields inside pnlCentro and joined with
            // commas.
            String select = componente.Util.colocarVirgula(componente.Util.obterCampos_nomes(pnlCentro));
            select = "SELECT " + select;
            Vector itens = new Vector();
            // One "column = value" item per key column; the value is appended exactly as given,
            // with no quoting.
            for ( int i=0; i<chave_primaria.length; i++ ) itens.add(chave_primaria[i] + " = " + chave_primaria_valor[i]);
            String where = componente.Util.colocarAnd(itens);
            String sql = select + " FROM " + tabela + " WHERE " + where;
            System.out.println("SQL para buscar item: " + Util.quotarStr(sql));
            // Counting first lets the later next() call assume exactly one row exists.
            int n = acesso.nItens(tabela, where);
            // Both zero matches and two or more matches end here.
            if ( n != 1 ) {
                JOptionPane.showMessageDialog(this, "Itens encontrados: " + n + ". Um item único era esperado.", "Erro", JOptionPane.ERROR_MESSAGE);
                dispose();
            }
            else {
                ResultSet qry = acesso.getQuery(sql);
                try {
                    // Moves to the single row before its values are copied; any failure while
                    // copying also removes the form.
                    qry.next();
                    componente.Util.inserirCampos_valores(pnlCentro, qry);
                }
                catch ( Exception e ) {
                    JOptionPane.showMessageDialog(this, "Não foi possível extrair os valores da tabela. Detalhes: " + e, "Erro", JOptionPane.ERROR_MESSAGE);
                    dispose();
                }
            }
        }
    }
    
    /**
     * Single entry for every save path, both buttons and F6. insercao picks between creating a row
     * and updating the loaded one, and the returned boolean is that method's result.
     */
    private boolean aplicar() {
        if ( insercao ) return inserir();
            else return alterar();
    }
    
    /**
     * Hides the panel and detaches it from its container; the removal is skipped when the panel
     * was never added to one.
     */
    private void dispose() {
        this.setVisible(false);
        if ( getParent() != null ) getParent().remove(this);
    }

    /**
     * Inserts a new row from the field values. It returns true only when the row was written and
     * novoRegistro asks for a blank form. A successful insert that closes the form returns false,
     * as do failed validation and a failed write.
     */
    private boolean inserir() {
        boolean out = false;
        // Result set over the whole table, handed to Util together with the panel when the field
        // values are collected.
        ResultSet qry = acesso.getQuery("SELECT * FROM " + tabela);
        try {
            if ( salvar() ) {
                Vector campos_valores = Util.obterCampos_valores(pnlCentro, qry);
                String sql = componente.Util.montarInsert(campos_valores, tabela);
                System.out.println("SQL da insercao: " + Util.quotarStr(sql));
                // Key taken from the typed code before the insert runs: mask ##.##.## stripped,
                // then formatted with width 12 exactly as unico does, so atualizarBrasao below can
                // address the new row.
                chave_primaria_valor = new String[] { Util.formatarValor(12, Util.desmascarar("##.##.##", txtCodigo.getText())) };
                // When novoRegistro is false, the form closes right after a successful insert.
                if ( !acesso.executarSQL(sql) ) JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
                else if ( !novoRegistro ) fechar();
                else {
                    // Save-and-new: fields are blanked and focus returns to the code field for the
                    // next record.
                    Util.limparCampos(pnlCentro);
                    txtCodigo.requestFocus();
                    out = true;
                }
                // The crest is written after the row statement, in its own statement, whenever
                // salvar passed, whether or not the row statement succeeded.
                atualizarBrasao();
            }
        }
        catch ( HeadlessException ex ) { ex.printStackTrace(); }
        catch ( Exception ex ) { ex.printStackTrace(); }
        // Exceptions from salvar or the Util calls are printed, and the method then returns false.
        return out;
    }
    
    /**
     * Updates the loaded row. The WHERE clause uses chave_primaria_valor, the key the form was
     * opened with, not the code currently typed. It returns true after every successful update,
     * whether the form then closes or is cleared.
     */
    private boolean alterar() {
        boolean out = false;
        ResultSet qry = acesso.getQuery("SELECT * FROM " + tabela);
        Vector itens = new Vector();
        for ( int i=0; i<chave_primaria.length; i++ ) itens.add(chave_primaria[i] + " = " + chave_primaria_valor[i]);
        String where = componente.Util.colocarAnd(itens);
        try {
            if ( salvar() ) {
                Vector campos_valores = Util.obterCampos_valores(pnlCentro, qry);
                String sql = componente.Util.montarUpdate(campos_valores, tabela, where);
                System.out.println("SQL da alteracao: " + componente.Util.quotarStr(sql));
                if ( !acesso.executarSQL(sql) ) JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
                else { 
                    if ( !novoRegistro ) fechar();
                    else componente.Util.limparCampos(pnlCentro);
                    out = true;
                }
                // The crest update also addresses chave_primaria_valor[0], which here is still the
                // key the form was opened with.
                atualizarBrasao();
            }
        }
        catch ( HeadlessException ex ) { ex.printStackTrace(); }
        catch ( Exception ex ) { ex.printStackTrace(); }
        return out;
    }
    
    /**
     * Runs the callback while the panel is still attached, then removes the panel, and only then
     * asks the owner to show its panel. Used by Cancelar, F5 and any successful save that does not
     * start a new record.
     */
    private void fechar() {
        if ( callback != null ) callback.acao();
        dispose();
        if ( principal != null ) principal.exibirPanel();
    }
    
    /** Testa se id  ja existe */
    public boolean unico() throws Exception {
        boolean out = false;
        // The typed code is normalised the same way inserir stores it, so the comparison and the
        // count below see the stored form of the key.
        String val = componente.Util.formatarValor(12, componente.Util.desmascarar("##.##.##", txtCodigo.getText()));
        boolean verificar;
        // Three cases: inserting always checks the table; editing with an unchanged code skips the
        // check, because the only match would be the row itself; editing with a different code
        // checks it. For example, a form opened with key A and typed A returns true without a
        // query, while typed B returns true only if no row has B.
        if ( insercao ) verificar = true;
        else {
            if ( !chave_primaria_valor[0].equals(val) ) verificar = true;
            else verificar = false;
        }
        if ( verificar ) {
            // A count of 0 means the code is free; any existing row, even a single one, makes it
            // not unique.
            int c = acesso.nItens(tabela, "ID_ORGAO = " + val);
            out = c == 0;
        }
        else out = true;
        return out;
    }
    
    /** Valida os campos antes de salvar */
    public boolean salvar() throws Exception {
        // Checks run in a fixed order and stop at the first failure, which shows one warning and
        // returns false. The order is unique code, the FEBRABAN_TRIBUTOS and FEBRABAN_AGUA fields,
        // name, type, function, then city; address, number, district, CEP, state and CNPJ are not
        // checked. The database count in unico can throw.
        boolean out = true;
        if ( !unico() ) {
            javax.swing.JOptionPane.showMessageDialog(this, "Esse órgão já está cadastrada!", "AtenÇão", javax.swing.JOptionPane.WARNING_MESSAGE);
            out = false;
        }
        else if ( txtTribunal.getText().length() == 0 ) {
            javax.swing.JOptionPane.showMessageDialog(this, "É necessário digitar o código do tribunal para o órgão!", "Atenção", javax.swing.JOptionPane.WARNING_MESSAGE);
            out = false;
        }
        else if ( txtSiafi.getText().length() == 0 ) {
            JOptionPane.showMessageDialog(this, "É necessário digitar o código do SIAFI para o órgão!", "Atenção", javax.swing.JOptionPane.WARNING_MESSAGE);
            out = false;
        }
        else if ( txtNome.getText().length() == 0 ) {
            javax.swing.JOptionPane.showMessageDialog(this, "É necessário digitar um nome para o órgão!", "Atenção", javax.swing.JOptionPane.WARNING_MESSAGE);
            out = false;
        }
        else if ( txtTipo.getSelectedIndex() == -1 ) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um tipo para o órgão!", "Atenção", javax.swing.JOptionPane.WARNING_MESSAGE);
            out = false;
        }
        else if ( txtFuncaoAutarquia.getSelectedIndex() == -1 ) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma função de autarquia para o órgão!", "Atenção", javax.swing.JOptionPane.WARNING_MESSAGE);
            out = false;
        }
        else if ( txtCidade.getText().length() == 0 ) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma cidade para o órgão!", "Atenção", javax.swing.JOptionPane.WARNING_MESSAGE);
            out = false;
        }
        return out;
    }
    
    /**
     * Each entry pairs display text with a one-letter code. Position 3, OUTROS, is the entry that
     * txtTipoActionPerformed forces for every type other than AUTARQUIA.
     */
    private void preencherFuncaoAutarquia() {
        txtFuncaoAutarquia.addItem(new CampoValor("FUNDO DE PREVIDÊNCIA", "F"));
        txtFuncaoAutarquia.addItem(new CampoValor("EDUCAÇÃO", "E"));
        txtFuncaoAutarquia.addItem(new CampoValor("ÁGUA ESGOTO", "A"));
        txtFuncaoAutarquia.addItem(new CampoValor("OUTROS", "O"));
    }
    
    /**
     * Function entries must exist before the type combo is filled. Adding the first type item
     * selects it, and JComboBox fires an action event. txtTipoActionPerformed then selects
     * function index 3, which needs all four function entries present.
     */
    private void preencherCombo() {
        preencherFuncaoAutarquia();
        preencherTipo();
    }
    
    /**
     * Index order is relied on elsewhere: index 2, AUTARQUIA, is the only type that enables the
     * function combo.
     */
    private void preencherTipo() {
        txtTipo.addItem(new CampoValor("PREFEITURA", "P"));
        txtTipo.addItem(new CampoValor("CÂMARA", "C"));
        txtTipo.addItem(new CampoValor("AUTARQUIA", "A"));
        txtTipo.addItem(new CampoValor("FUNDAÇÃO", "F"));
    }
    
    /**
     * Lets the user pick an image file and loads its bytes into pnlBrasao for display. Nothing is
     * written to the database here; atualizarBrasao stores the image on the next save.
     */
    private void trocarBrasao() {
        JFileChooser arquivo = new JFileChooser();
        if ( arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION ) {
            String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
            try {
                FileInputStream arq = new FileInputStream(cam);
                byte[] bs = null;
                int v; byte b; byte[] v_bs;
                bs = new byte[0];
                try {
                    // Reads one byte per call and grows the array by one each time, copying the
                    // earlier contents; a 3-byte file passes through arrays of length 1, 2 and 3.
                    // A read result of -1 marks the end of the file.
                    while ( (v = arq.read()) != -1 ) {
                        b = (byte) v;
                        v_bs = bs;
                        bs = new byte[bs.length + 1];
                        System.arraycopy(v_bs, 0, bs, 0, v_bs.length);
                        bs[bs.length - 1] = b;
                    }
                }
                catch ( IOException ex ) {
                    JOptionPane.showMessageDialog(this, "Falha ao ler arquivo.", "Erro", JOptionPane.ERROR_MESSAGE);
                }
                v_bs = null;
                if ( bs != null ) {
                    pnlBrasao.setImageBytes(bs);
                    pnlBrasao.repaint();
                }
                else JOptionPane.showMessageDialog( this, "Falha ao carregar imagem.", "Erro", JOptionPane.ERROR_MESSAGE );
                // The stream is closed after the bytes are handed to the panel; a failure to close
                // is only printed.
                try { arq.close(); } 
                catch ( IOException ex ) { System.out.println("Falha ao fechar arquivo. " + ex); }
            }
            catch ( FileNotFoundException ex ) {
                JOptionPane.showMessageDialog(this, "Arquivo não encontrado!", "Erro", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /** Atualiza brasao do orgao */
    private void atualizarBrasao() {
        // The image goes in as bound parameter 1 while the key is appended as text from
        // chave_primaria_valor[0]. It must therefore run after inserir sets the key, or on a form
        // opened with one. An SQLException is printed and not shown to the user.
        String sql = "UPDATE CONTABIL_ORGAO SET BRASAO = ? WHERE ID_ORGAO = " + chave_primaria_valor[0];
        byte[] bytes = pnlBrasao.getImageBytes();
        java.sql.PreparedStatement pstm = acesso.prepareStatement(sql);
        try {
            pstm.setBytes(1, bytes);
            pstm.execute();
        }
        catch ( java.sql.SQLException ex ) {
            System.out.println("Falha ao atualizar brasao. " + ex);
        }
    }
    
    /**
     * Each key goes into all three of pnlCentro's input maps, so it fires whether focus is on the
     * panel, on a field inside it, or anywhere in the window. The action map then links the same
     * name to the matching Evento instance.
     */
    private void configurarAtalhos() {
        pnlCentro.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCentro.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCentro.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCentro.getActionMap().put("F3", evF3);
        pnlCentro.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCentro.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCentro.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCentro.getActionMap().put("F4", evF4);
        pnlCentro.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCentro.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCentro.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCentro.getActionMap().put("F5", evF5);
        pnlCentro.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCentro.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCentro.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCentro.getActionMap().put("F6", evF6);
        pnlCentro.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCentro.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCentro.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCentro.getActionMap().put("F12", evF12);    
        pnlCentro.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCentro.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCentro.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCentro.getActionMap().put("ENTER", evENTER);
    }
    
    private class EventoF3 extends AbstractAction {public void actionPerformed(ActionEvent e) { } }
    private class EventoF4 extends AbstractAction {public void actionPerformed(ActionEvent e) { } }
    /**
     * F5 leaves without saving, the same as Cancelar.
     */
    private class EventoF5 extends AbstractAction {public void actionPerformed(ActionEvent e) { fechar(); } }
    /**
     * F6 saves with the current novoRegistro: the form closes after saving unless Salvar & Novo
     * was pressed earlier in this form.
     */
    private class EventoF6 extends AbstractAction {public void actionPerformed(ActionEvent e) { aplicar(); } }
    private class EventoF12 extends AbstractAction {public void actionPerformed(ActionEvent e) { } }
    private class EventoENTER extends AbstractAction {public void actionPerformed(ActionEvent e) { } }
    
    /**
     * Builds three regions: title bar at the top, field panel in the centre, buttons at the
     * bottom. Each input's setName value is a CONTABIL_ORGAO column name, and ID_ORGAO on the code
     * field matches chave_primaria.
     */
    private void initComponents() {
        pnlTopo = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jSeparator6 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        txtCodigo = new componente.EddyFormattedTextField();
        jLabel4 = new javax.swing.JLabel();
        txtNome = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        txtEndereco = new javax.swing.JTextField();
        txtNumero = new componente.EddyNumericField();
        jLabel6 = new javax.swing.JLabel();
        txtBairro = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        eddyFormattedTextField2 = new componente.EddyFormattedTextField();
        jLabel9 = new javax.swing.JLabel();
        txtTipo = new javax.swing.JComboBox();
        jLabel10 = new javax.swing.JLabel();
        txtCidade = new javax.swing.JTextField();
        jLabel11 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        pnlBrasao = new componente.EddyImagem();
        eddyLinkLabel1 = new componente.EddyLinkLabel();
        eddyLinkLabel2 = new componente.EddyLinkLabel();
        labEstado = new javax.swing.JLabel();
        txtEstado = new javax.swing.JTextField();
        jLabel13 = new javax.swing.JLabel();
        txtTribunal = new componente.EddyNumericField();
        jLabel14 = new javax.swing.JLabel();
        txtSiafi = new componente.EddyNumericField();
        jLabel15 = new javax.swing.JLabel();
        txtFuncaoAutarquia = new javax.swing.JComboBox();
        jLabel16 = new javax.swing.JLabel();
        txtCPFCNPJ = new componente.EddyFormattedTextField();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnIncluir = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        // Whenever the panel itself receives focus, it passes focus on to the code field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));
        jLabel8.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel8.setText("Dados do Orgão Público");
        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 102, 0));
        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 507, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(377, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        jLabel3.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel3.setText("Código:");
        txtCodigo.setFont(new java.awt.Font("Tahoma", 1, 11));
        // Same ##.##.## mask that inserir and unico strip when they read the code.
        txtCodigo.setMask("##.##.##");
        txtCodigo.setName("ID_ORGAO");
        txtCodigo.setPreferredSize(new java.awt.Dimension(153, 21));
        jLabel4.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel4.setText("Nome:");
        txtNome.setFont(new java.awt.Font("Tahoma", 1, 11));
        txtNome.setName("NOME");
        txtNome.setPreferredSize(new java.awt.Dimension(69, 21));
        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setText("Endereço:");
        txtEndereco.setName("ENDERECO");
        txtEndereco.setPreferredSize(new java.awt.Dimension(69, 21));
        txtNumero.setDecimalFormat("");
        txtNumero.setIntegerOnly(true);
        txtNumero.setName("NUMERO");
        txtNumero.setPreferredSize(new java.awt.Dimension(114, 21));
        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel6.setText("Número:");
        txtBairro.setName("BAIRRO");
        txtBairro.setPreferredSize(new java.awt.Dimension(69, 21));
        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel7.setText("Bairro:");
        // Postal code entered as five digits, a dash and three digits, under the name CEP.
        eddyFormattedTextField2.setMask("#####-###");
        eddyFormattedTextField2.setName("CEP");
        eddyFormattedTextField2.setPreferredSize(new java.awt.Dimension(153, 21));
        jLabel9.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel9.setText("CEP:");
        txtTipo.setFont(new java.awt.Font("Dialog", 0, 12));
        txtTipo.setName("TIPO_ORGAO");
        // Changing the type enables or disables the function combo, as decided in
        // txtTipoActionPerformed.
        txtTipo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtTipoActionPerformed(evt);
            }
        });
        jLabel10.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel10.setText("Tipo:");
        txtCidade.setName("CIDADE");
        txtCidade.setPreferredSize(new java.awt.Dimension(69, 21));
        jLabel11.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel11.setText("Cidade:");
        jLabel12.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel12.setText("Brasão:");
        pnlBrasao.setBorder(javax.swing.BorderFactory.createEtchedBorder(0, new java.awt.Color(122, 138, 153), new java.awt.Color(255, 255, 255)));
        org.jdesktop.layout.GroupLayout pnlBrasaoLayout = new org.jdesktop.layout.GroupLayout(pnlBrasao);
        pnlBrasao.setLayout(pnlBrasaoLayout);
        pnlBrasaoLayout.setHorizontalGroup(
            pnlBrasaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 96, Short.MAX_VALUE)
        );
        pnlBrasaoLayout.setVerticalGroup(
            pnlBrasaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 106, Short.MAX_VALUE)
        );
        eddyLinkLabel1.setText("Trocar");
        eddyLinkLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        eddyLinkLabel1.setOpaque(false);
        // Trocar reacts on mouse release and opens the file chooser.
        eddyLinkLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                eddyLinkLabel1MouseReleased(evt);
            }
        });
        eddyLinkLabel2.setText("Limpar");
        eddyLinkLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        eddyLinkLabel2.setOpaque(false);
        // Limpar clears the crest on click; its release handler does nothing.
        eddyLinkLabel2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyLinkLabel2MouseClicked(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                eddyLinkLabel2MouseReleased(evt);
            }
        });
        labEstado.setFont(new java.awt.Font("Dialog", 0, 11));
        labEstado.setText("Estado:");
        txtEstado.setName("ESTADO");
        txtEstado.setPreferredSize(new java.awt.Dimension(69, 21));
        jLabel13.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel13.setText("Febraban Tributos:");
        txtTribunal.setDecimalFormat("");
        txtTribunal.setIntegerOnly(true);
        // This field and txtSiafi are the two integer-only fields that salvar reports as the
        // tribunal and SIAFI codes when they are empty.
        txtTribunal.setName("FEBRABAN_TRIBUTOS");
        txtTribunal.setPreferredSize(new java.awt.Dimension(114, 21));
        jLabel14.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel14.setText("Febraban Água:");
        txtSiafi.setDecimalFormat("");
        txtSiafi.setIntegerOnly(true);
        txtSiafi.setName("FEBRABAN_AGUA");
        txtSiafi.setPreferredSize(new java.awt.Dimension(114, 21));
        jLabel15.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel15.setText("Função autarquia:");
        txtFuncaoAutarquia.setFont(new java.awt.Font("Dialog", 0, 12));
        txtFuncaoAutarquia.setName("FUNCAO");
        jLabel16.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel16.setText("CNPJ:");
        txtCPFCNPJ.setFont(new java.awt.Font("Dialog", 1, 11));
        // CNPJ entered with its separator mask; salvar does not require it.
        txtCPFCNPJ.setMask("##.###.###/####-##");
        txtCPFCNPJ.setName("CNPJ");
        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel5)
                    .add(jLabel4)
                    .add(jLabel3)
                    .add(jLabel7)
                    .add(jLabel11)
                    .add(jLabel12, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel10)
                    .add(jLabel6))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(txtCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel13)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtTribunal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 13, Short.MAX_VALUE)
                        .add(jLabel14)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtSiafi, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(txtNome, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 434, Short.MAX_VALUE)
                    .add(txtEndereco, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 434, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, txtCidade, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, txtBairro, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(labEstado)
                            .add(jLabel9))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(eddyFormattedTextField2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
                            .add(txtEstado, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                .add(org.jdesktop.layout.GroupLayout.LEADING, txtTipo, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(org.jdesktop.layout.GroupLayout.LEADING, pnlBrasao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(txtNumero, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(eddyLinkLabel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(eddyLinkLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(jLabel15)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(jLabel16)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtCPFCNPJ, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 177, Short.MAX_VALUE))
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, txtFuncaoAutarquia, 0, 209, Short.MAX_VALUE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel13)
                    .add(txtTribunal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtSiafi, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel14))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtEndereco, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtBairro, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(eddyFormattedTextField2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7)
                    .add(jLabel9))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtCidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labEstado)
                    .add(txtEstado, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel11))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel16)
                    .add(txtNumero, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel6)
                    .add(txtCPFCNPJ, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtTipo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel10)
                    .add(jLabel15)
                    .add(txtFuncaoAutarquia, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(19, 19, 19)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(eddyLinkLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(eddyLinkLabel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pnlBrasao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel12))
                .addContainerGap(15, Short.MAX_VALUE))
        );
        add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));
        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 0));
        btnSalvar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
        // Alt+F triggers Salvar & Fechar, Alt+C triggers Cancelar and Alt+O triggers Salvar &
        // Novo.
        btnSalvar.setMnemonic('F');
        btnSalvar.setText("Salvar & Fechar");
        btnSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });
        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        btnIncluir.setBackground(new java.awt.Color(204, 204, 204));
        btnIncluir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });
        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 507, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(174, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvar)
                    .add(btnCancelar)
                    .add(btnIncluir))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        add(pnlBaixo, java.awt.BorderLayout.SOUTH);

    }
    
    /**
     * Only index 2, AUTARQUIA, leaves the function choice open. Every other type forces index 3,
     * OUTROS, and locks the combo; for example, choosing CÂMARA at index 1 sets the function to
     * OUTROS and disables it.
     */
    private void txtTipoActionPerformed(ActionEvent evt) {
        if ( txtTipo.getSelectedIndex() == 2 ) {
            txtFuncaoAutarquia.setEnabled(true);
            txtFuncaoAutarquia.setFocusable(true);
        }
        else {
            txtFuncaoAutarquia.setSelectedIndex(3);
            txtFuncaoAutarquia.setEnabled(false);
            txtFuncaoAutarquia.setFocusable(false);
        }
    }
    
    /**
     * Focus arriving on the panel is forwarded to the code field.
     */
    private void formFocusGained(FocusEvent evt) {
        txtCodigo.requestFocus();
    }
    
    private void eddyLinkLabel2MouseClicked(MouseEvent evt) {
        limparBrasao();
    }
    
    private void eddyLinkLabel2MouseReleased(MouseEvent evt) {
    }
    
    private void eddyLinkLabel1MouseReleased(MouseEvent evt) {
        trocarBrasao();
    }
    
    /**
     * Salvar & Novo: a successful save leaves the form open and cleared. insercao becomes true,
     * which turns an edit form into an insert form, and the crest shown is cleared separately from
     * the fields.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {
        novoRegistro = true;
        if ( aplicar() ) {
            insercao = true;
            limparBrasao();
        }
    }
    
    /**
     * Leaves without saving; the callback and the owner are still notified through fechar.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }
    
    /**
     * Resets novoRegistro so that a successful save closes the form through fechar; the boolean
     * result is not used.
     */
    private void btnSalvarActionPerformed(java.awt.event.ActionEvent evt) {
        novoRegistro = false; aplicar();
    }
    
    /**
     * Reads the first column of the first matching row into pnlBrasao. When no row matches,
     * nothing changes, and any error is only printed.
     */
    private void exibirBrasao() {
        String sql = "SELECT BRASAO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + chave_primaria_valor[0];
        ResultSet qry = acesso.getQuery(sql);
        try {
            if ( qry.next() ) {
                byte[] bytes = qry.getBytes(1);
                pnlBrasao.setImageBytes(bytes);
                pnlBrasao.invalidate();
            }
        }
        catch ( Exception e ) {
            System.out.println("Falha ao obter brasao. " + e);
        }
    }
    
    /**
     * Clears only the image on screen. The stored crest changes only when a later save runs
     * atualizarBrasao with the cleared panel.
     */
    private void limparBrasao() {
        pnlBrasao.setImageBytes(null);
        pnlBrasao.repaint();
    }
    
    // Variables declaration - do not modify
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnSalvar;
    private componente.EddyFormattedTextField eddyFormattedTextField2;
    private componente.EddyLinkLabel eddyLinkLabel1;
    private componente.EddyLinkLabel eddyLinkLabel2;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JLabel labEstado;
    private javax.swing.JPanel pnlBaixo;
    /**
     * Holds the crest bytes from trocarBrasao or exibirBrasao until atualizarBrasao stores them.
     */
    private componente.EddyImagem pnlBrasao;
    /**
     * Panel given to the Util helpers for reading and filling field values; it also owns the
     * keyboard shortcuts.
     */
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JTextField txtBairro;
    private componente.EddyFormattedTextField txtCPFCNPJ;
    private javax.swing.JTextField txtCidade;
    /**
     * Code field; after an insert, its text, unmasked and formatted with width 12, becomes
     * chave_primaria_valor.
     */
    private componente.EddyFormattedTextField txtCodigo;
    private javax.swing.JTextField txtEndereco;
    private javax.swing.JTextField txtEstado;
    private javax.swing.JComboBox txtFuncaoAutarquia;
    private javax.swing.JTextField txtNome;
    private componente.EddyNumericField txtNumero;
    private componente.EddyNumericField txtSiafi;
    /**
     * Type combo; its selected index, not its code letter, decides whether the function combo is
     * enabled.
     */
    private javax.swing.JComboBox txtTipo;
    private componente.EddyNumericField txtTribunal;
    // End of variables declaration
    
}
