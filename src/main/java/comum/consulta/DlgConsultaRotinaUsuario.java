/*
 * Modal Swing dialog that searches the USUARIO_ROTINA audit log for one system and shows the rows
 * in a table. Each optional filter (target, field, operation, user, id, date range) is turned on
 * by its checkbox, and typing in a filter's input ticks that box. buscar builds the SQL from the
 * ticked filters and fills the table model. Each row carries a Rotina in column 0, and
 * selecionarItem reads it back to fill the Antes/Depois panes. visualizacaoAmigavel keeps its own
 * connection for its whole lifetime and turns stored values into readable label/value pairs. The
 * last executed SQL is kept in query for the printed report.
 */
package comum.consulta;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyListModel;
import componente.HotkeyDialog;
import componente.Util;

import comum.MapaTabelas;
import comum.VisualizacaoAmigavelRotina;

import eddydata.modelo.janela.DlgLista;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.xml.Campo;
import eddydata.xml.ParserBasico;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * The F6 and F7 hooks of HotkeyDialog are overridden below, so those keys run the search and close
 * the dialog, just like the Ok and Fechar buttons.
 */
public class DlgConsultaRotinaUsuario extends HotkeyDialog {

    /**
     * Supplies connections through novaTransacao(), used by the search, the report and
     * visualizacaoAmigavel, and runs the user-list query through getVector.
     */
    private Acesso acesso;

    /**
     * This is the model that initComponents installs on tblItem, read back in the constructor.
     * Column 0 of each row holds a Rotina object as its cell data, not a plain string.
     */
    private EddyTableModel mdl;

    /**
     * Translates between stored names and display descriptions. getDescricao labels table cells,
     * getCampo turns a picked description back into the stored name for LIKE filters, and the
     * values of getMapaCampo fill the picker lists.
     */
    private MapaTabelas mapaTabelas;

    /**
     * Quoted into the WHERE clause of both the audit search and the user list, so only rows of
     * this system are ever shown.
     */
    private String id_sistema;

    /**
     * Read only by buscarUsuario, where it limits the user list to audit rows from this year. The
     * main search does not filter by it.
     */
    private int id_exercicio;

    /**
     * Built in the constructor around a connection from acesso.novaTransacao() that it holds until
     * liberarConexao is called from dispose or formWindowClosing.
     */
    private VisualizacaoAmigavelRotina visualizacaoAmigavel;

    /**
     * Holds the SQL text of the last search whose executeQuery returned. It keeps its initial
     * value until the first such search, and btnBuscar1ActionPerformed hands it to RptAuditoria.
     */
    private String query = "";

    /**
     * Row index last shown in the Antes/Depois panes. A null value means no row has been shown
     * since the last search, which forces the next selection to repaint.
     */
    private Integer ultima_selecao;

    /**
     * The order of steps matters here: initComponents creates tblItem and its model, and mdl can
     * only be read after that. iniciarTabela needs mdl, so it must come after the getModel call.
     */
    public DlgConsultaRotinaUsuario(Frame parent, 
                                    Acesso acesso, 
                                    String id_sistema, 
                                    int id_exercicio) {
        super(parent, true);
        this.id_sistema = id_sistema;
        this.id_exercicio = id_exercicio;
        this.acesso = acesso;
        initComponents();
        // Runs after the pack() inside initComponents, so this fixed size replaces the packed
        // size.
        setSize(785, 585);
        centralizar();
        mdl = (EddyTableModel)tblItem.getModel();
        iniciarTabela();
        mapaTabelas = new MapaTabelas();
        // Opens a dedicated transaction that lives as long as the dialog. It is separate from the
        // per-search connection in buscar.
        visualizacaoAmigavel = new VisualizacaoAmigavelRotina(acesso.novaTransacao());
    }

    /**
     * Releases the lookup connection after the window is torn down. Every close path reaches this,
     * whether F7, Fechar or the title bar (through DISPOSE_ON_CLOSE).
     */
    @Override
    public void dispose() {
        super.dispose();
        visualizacaoAmigavel.liberarConexao();
    }

    /**
     * Guarded by the Ok button's enabled state, so disabling btnBuscar also disables the F6
     * hotkey.
     */
    protected void eventoF6() {
        if (btnBuscar.isEnabled())
            buscar();
    }

    /**
     * Closing goes through dispose, which also releases visualizacaoAmigavel's connection.
     */
    protected void eventoF7() {
        dispose();
    }

    /**
     * Defines the five columns in display order: Horário, Usuário, Alvo, Campo, Id. buscar writes
     * cells by these indexes (0 to 4), so the two places must stay in step. The first two columns
     * get no explicit data type, while the last three are VARCHAR.
     */
    private void iniciarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Horário");
        c.setAlign(MouseEvent.BUTTON2);
        mdl.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Usuário");
        c.setAlign(MouseEvent.BUTTON2);
        mdl.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Alvo");
        c.setAlign(MouseEvent.BUTTON2);
        c.setDataType(Types.VARCHAR);
        mdl.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Campo");
        c.setAlign(MouseEvent.BUTTON2);
        c.setDataType(Types.VARCHAR);
        mdl.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Id.");
        c.setAlign(MouseEvent.BUTTON2);
        c.setDataType(Types.VARCHAR);
        mdl.addColumn(c);
        // One width per column. The loop indexes this array by the table's column count, so adding
        // a column without widening the array throws ArrayIndexOutOfBoundsException.
        int[] tamanhoColunas = new int[] { 50, 50, 50, 50, 50 };
        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Fills the Antes/Depois panes from the Rotina stored in column 0 of the selected row. It does
     * nothing when the same index is selected again, so repeated clicks or key releases on one row
     * do not re-parse the XML.
     */
    private void selecionarItem() {
        int idx = tblItem.getSelectedRow();
        // ultima_selecao is unboxed to compare with idx. The null check must come first, because
        // unboxing null would throw.
        if (ultima_selecao == null || ultima_selecao != idx) {
            ultima_selecao = idx;
            if (idx != -1) {
                // Relies on buscar having stored a Rotina as column 0's cell data. The displayed
                // text of that cell is only its toString (the timestamp).
                Rotina r = (Rotina)mdl.getCellAt(idx, 0).getData();
                
                // A grey background marks a record with no stored "before" value, for example an
                // insertion. White means a value exists, even an empty one.
                if (r.getAntes() == null)
                    txtAntes.setBackground(new Color(223, 223, 223));
                else 
                    txtAntes.setBackground(Color.WHITE);
                
                // The before value is treated as XML: the children of the first parsed element
                // become "label: value" pairs joined with "; ". For example, children x=1 and y=2
                // with no friendly mapping become "descX: 1; descY: 2", with each label from
                // mapaTabelas.getDescricao.
                String antes = r.getAntes();
                if (antes != null) {
                    Campo[] campos = ParserBasico.lerXml(antes);
                    // When the parser finds no element, the raw stored text is shown unchanged.
                    if (campos.length != 0) {
                        StringBuffer sb = new StringBuffer();
                        for (Campo c : campos[0].getFilhos()) {
                            String[] tmp;
                            String valor = c.getConteudo();
                            String campo_pk = c.getNomeCampo();
                            // The child's field name is passed both as the target and as the
                            // field, so the lookup is keyed by the field name alone. A returned
                            // array is read as [label, value].
                            tmp = visualizacaoAmigavel.getValorAmigavel(c.getNomeCampo(), campo_pk, valor);
                            // If there is no friendly mapping, the description of the field name
                            // is shown next to the raw content.
                            if (tmp == null) 
                                valor = mapaTabelas.getDescricao(c.getNomeCampo()) + ": " + c.getConteudo();
                            else
                                valor = tmp[0] + ": " + tmp[1];
                            if (sb.length() == 0)
                                sb.append(valor);
                            else
                                sb.append("; " + valor);
                        }
                        antes = sb.toString();
                    }
                }
                // antes may still be null here. setText(null) on a JTextArea clears the pane.
                txtAntes.setText(antes);
                
                if (r.getDepois() == null)
                    txtDepois.setBackground(new Color(223, 223, 223));
                else 
                    txtDepois.setBackground(Color.WHITE);
                
                // The after value is shown as buscar stored it: already replaced by the friendly
                // value when one was found, and not parsed as XML like the before value.
                txtDepois.setText(r.getDepois());
            }
            else {
                txtAntes.setText("");
                txtDepois.setText("");
            }
        }
    }

    /**
     * Copies the description values of mapaTabelas' field map and sorts them by String.compareTo,
     * which is case-sensitive, so uppercase initials sort before lowercase ones. The same list
     * feeds both the Alvo and the Campo pickers.
     */
    private List getCamposAlvos() {
        Vector v = new Vector(mapaTabelas.getMapaCampo().size());
        for (String s : mapaTabelas.getMapaCampo().values())
            v.add(s);
        Collections.sort(v, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return ((String)o1).compareTo((String)o2);
            }
        });
        return v;
    }

    /**
     * Opens a modal list of target descriptions. Choosing an entry fills txtAlvo and ticks ckAlvo.
     * An index of -1 means the list closed without a choice, and the filter is left untouched.
     */
    private void buscarAlvo() {
        final EddyListModel lst;
        lst = new EddyListModel();
        List<String> l = getCamposAlvos();
        for (String s : l)
            lst.addElement(s);
        DlgLista.Callback callback = new DlgLista.Callback() {
            @Override
            public void acao(int idx) {
                if (idx != -1) {
                    txtAlvo.setText(lst.getElementAt(idx).toString());
                    ckAlvo.setSelected(true);
                }
            }
        };
        // The dialog is modal and has no owner frame, so setVisible blocks until the list closes.
        // The callback has run by then.
        DlgLista dlg = new DlgLista(null, true, lst, callback, "Alvos");
        dlg.setVisible(true);
    }

    /**
     * Same picker as buscarAlvo, with the same sorted list of descriptions, but it fills the Campo
     * filter instead.
     */
    private void buscarCampo() {
        final EddyListModel lst;
        lst = new EddyListModel();
        List<String> l = getCamposAlvos();
        for (String s : l)
            lst.addElement(s);
        DlgLista.Callback callback = new DlgLista.Callback() {
            @Override
            public void acao(int idx) {
                if (idx != -1) {
                    txtCampo.setText(lst.getElementAt(idx).toString());
                    ckCampo.setSelected(true);
                }
            }
        };
        DlgLista dlg = new DlgLista(null, true, lst, callback, "Campo");
        dlg.setVisible(true);
    }

    /**
     * Lists the distinct names of users who have audit rows for this system in year id_exercicio.
     * The year is taken from ur.horario, and choosing a name fills txtUsuario and ticks ckUsuario.
     */
    private void buscarUsuario() {
        final EddyListModel lst;
        lst = new EddyListModel();
        String sql = "select distinct u.nome from usuario_rotina ur\n" +
                     "inner join usuario_sistema us on us.id_usuario = ur.id_usuario\n" +
                     "inner join usuario_perfil up on us.id_perfil = up.id_perfil\n" + 
                     "inner join usuario u on u.id_usuario = ur.id_usuario\n" + 
                     "inner join sistema s on s.id_sistema = up.id_sistema\n" +
                     "where s.id_sistema = " + Util.quotarStr(id_sistema) + " and " +
                           "extract(year from ur.horario) = " + id_exercicio;
        // Each returned row is an Object[] whose first element is the selected u.nome.
        Vector<Object[]> v = acesso.getVector(sql);
        for (Object[] obj : v)
            lst.addElement(obj[0]);
        DlgLista.Callback callback = new DlgLista.Callback() {
            @Override
            public void acao(int idx) {
                if (idx != -1) {
                    txtUsuario.setText(lst.getElementAt(idx).toString());
                    ckUsuario.setSelected(true);
                }
            }
        };
        DlgLista dlg = new DlgLista(null, true, lst, callback, "Campo");
        dlg.setVisible(true);
    }

    /**
     * Carries one audit row's formatted timestamp (tag), id_rotina and its before/after text.
     * toString returns the tag, so the table's first column shows the time while selecionarItem
     * can still reach the before/after values.
     */
    private class Rotina {

        private String tag;

        private int id_rotina;

        private String depois;

        private String antes;

        public Rotina(String tag, int id_rotina, String depois, String antes) {
            this.tag = tag;
            this.id_rotina = id_rotina;
            this.depois = depois;
            this.antes = antes;
        }

        @Override
        public String toString() {
            return tag;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getId_rotina() {
            return id_rotina;
        }

        public void setId_rotina(int id_rotina) {
            this.id_rotina = id_rotina;
        }

        public String getDepois() {
            return depois;
        }

        public void setDepois(String depois) {
            this.depois = depois;
        }

        public String getAntes() {
            return antes;
        }

        public void setAntes(String antes) {
            this.antes = antes;
        }
    }

    /**
     * Clears the table and runs the audit query built from the ticked filters, newest rotina
     * first. It then adds one coloured row per record, with names replaced by descriptions or
     * friendly values.
     */
    private void buscar() {
        mdl.clearRows(false);
        // The next selection must always repaint the panes, even if it lands on the same index as
        // before the search.
        ultima_selecao = null;
        StringBuffer sql = new StringBuffer();
        // The code later reads columns 2 to 6 by position (NOME, ALVO, CAMPO, ID, OPERACAO), so
        // the order of the SELECT list must be kept.
        sql.append("select UR.HORARIO, U.NOME, UR.ALVO, UR.CAMPO, UR.ID, UR.OPERACAO, UR.ANTES, UR.DEPOIS, UR.ID_ROTINA, CASE WHEN UR.OPERACAO = 0 THEN 'INSERÇÃO' WHEN UR.OPERACAO = 1 THEN 'ALTERAÇÃO' WHEN UR.OPERACAO = 2 THEN 'EXCLUSÃO' END AS OPER from USUARIO_ROTINA UR\n" +
                   "inner join USUARIO U on U.ID_USUARIO = UR.ID_USUARIO\n" +
                   "inner join USUARIO_SISTEMA US on US.ID_USUARIO = UR.ID_USUARIO\n" +
                   "inner join USUARIO_PERFIL UP on UP.ID_PERFIL = US.ID_PERFIL\n" +
                   "where UP.ID_SISTEMA = " + Util.quotarStr(id_sistema) + "\n");
        
        // The picked description is mapped back to the stored name by getCampo. Without % in the
        // value, LIKE behaves as an exact match.
        if (ckAlvo.isSelected())
            sql.append("and UR.ALVO like " + Util.quotarStr(mapaTabelas.getCampo(txtAlvo.getText())) + "\n");
        if (ckCampo.isSelected())
            sql.append("and UR.CAMPO like " + Util.quotarStr(mapaTabelas.getCampo(txtCampo.getText())) + "\n");
        // BETWEEN includes both ends, and casting HORARIO to date drops the time. For example,
        // 01/03 to 01/03 returns every record from that whole day.
        if (ckData.isSelected())
            sql.append("and cast(UR.HORARIO as date) BETWEEN " + Util.parseSqlDate(txtData.getText()) + " AND " + Util.parseSqlDate(txtData2.getText()) + "\n");
        if (ckUsuario.isSelected())
            sql.append("and U.NOME like " + Util.quotarStr(txtUsuario.getText()) + "\n");
        // The id text is wrapped in %, so it matches anywhere in the stored ID. For example, "12"
        // also finds an ID of 3124.
        if (ckId.isSelected())
            sql.append("and UR.ID like " + Util.quotarStr("%" + txtId.getText() + "%") + "\n");
        // The combo's selected index is used directly as the operation code. Items 0, 1 and 2
        // (Inserção, Alteração, Exclusão) line up with the codes in the CASE expression and the
        // row colours.
        if (ckOperacao.isSelected())
            sql.append("and UR.OPERACAO = " + Util.parseSqlInt(txtOperacao.getSelectedIndex()) + "\n");
        
        sql.append("order by UR.ID_ROTINA desc");
        
        System.out.println(sql.toString());
        
        try {
            // Each search opens its own connection and closes it in the finally block. The
            // connection held by visualizacaoAmigavel is not used for this.
            Connection c = acesso.novaTransacao();
            try {
                ResultSet rs = c.createStatement().executeQuery(sql.toString());
                // query is updated only after executeQuery returns, so a failed search leaves the
                // previous SQL for the report.
                query = sql.toString();
                while (rs.next()) {
                    EddyTableModel.Row r = mdl.addRow(false);
                    String antes = rs.getString("ANTES");
                    String depois = rs.getString("DEPOIS");
                    String alvo = rs.getString(3);
                    String campo = rs.getString(4);
                    String[] tmp;
                    String campo_exibir = campo;
                    // Records whether the friendly lookup supplied the field label. If it did not,
                    // the label falls back to mapaTabelas' description further down.
                    boolean amigavel = false;
                    
                    // The friendly lookup returns [label, value] or null. The label comes only
                    // from the before value's lookup, while for the after value only the value
                    // part is used.
                    tmp = visualizacaoAmigavel.getValorAmigavel(alvo, campo, antes);
                    if (tmp != null) {
                        campo_exibir = tmp[0];
                        antes = tmp[1];
                        amigavel = true;
                    }
                    tmp = visualizacaoAmigavel.getValorAmigavel(alvo, campo, depois);
                    if (tmp != null) {
                        depois = tmp[1];
                    }
                    
                    // The first column's timestamp is formatted into the display string that
                    // becomes the Rotina tag.
                    Rotina rotina = new Rotina(Util.parseSqlToBrTimestamp(rs.getTimestamp(1)), 
                                               rs.getInt("ID_ROTINA"), 
                                               depois, 
                                               antes);
                    // The ID column may hold XML describing the record's key. Its child elements
                    // become "label: value" pairs joined with "; ", using the same rules as
                    // selecionarItem, and the raw text is shown when nothing parses.
                    String xml = rs.getString(5);
                    Campo[] campos = ParserBasico.lerXml(xml);
                    StringBuffer id = new StringBuffer();
                    if (campos.length == 0)
                        id.append(xml);
                    else {
                        for (Campo filho : campos[0].getFilhos()) {
                            String valor = filho.getConteudo();
                            String campo_pk = filho.getNomeCampo();
                            tmp = visualizacaoAmigavel.getValorAmigavel(filho.getNomeCampo(), campo_pk, valor);
                            if (tmp == null) 
                                valor = mapaTabelas.getDescricao(filho.getNomeCampo()) + ": " + filho.getConteudo();
                            else
                                valor = tmp[0] + ": " + tmp[1];
                            if (id.length() == 0)
                                id.append(valor);
                            else
                                id.append("; " + valor);
                        }
                    }
                    // Reached when the before value had no friendly mapping, including when it is
                    // null. The raw CAMPO name is then shown as its description.
                    if (!amigavel)
                        campo_exibir = mapaTabelas.getDescricao(campo_exibir);
                    // These indexes match the column order set in iniciarTabela. Column 0 stores
                    // the Rotina object itself.
                    r.setCellData(0, rotina);
                    r.setCellData(1, rs.getString(2));
                    r.setCellData(2, mapaTabelas.getDescricao(alvo));
                    r.setCellData(3, campo_exibir);
                    r.setCellData(4, id.toString());
                    Color cor;
                    // The colour depends on the operation code: 0 gives light green, 1 light blue,
                    // 2 light red. Any other code passes null to setRowBackground.
                    switch (rs.getInt(6)) {
                        case 0: 
                            cor = new Color(180, 255, 180);
                            break;
                        case 1: 
                            cor = new Color(180, 180, 255);
                            break;
                        case 2: 
                            cor = new Color(255, 180, 180);
                            break;
                        default:
                            cor = null;
                    }
                    r.setRowBackground(cor);
                }
            }
            finally {
                // Runs even when reading fails partway, so the connection is closed and the rows
                // already added are still shown.
                c.close();
                mdl.fireTableDataChanged();
            }
        }
        catch (SQLException ex) {
            // The SQLException is rethrown unchecked, so the caller of buscar, such as the F6
            // handler, gets a RuntimeException.
            throw new RuntimeException(ex);
        }
    }


    /**
     * Builds the filter panel (jPanel1), the results table, the Antes/Depois panel (jPanel2) and
     * the button row, and wires each control to the handlers further below.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        ckAlvo = new JCheckBox();
        txtAlvo = new JTextField();
        jButton1 = new JButton();
        ckCampo = new JCheckBox();
        txtCampo = new JTextField();
        jButton2 = new JButton();
        ckOperacao = new JCheckBox();
        txtOperacao = new JComboBox();
        ckUsuario = new JCheckBox();
        txtUsuario = new JTextField();
        jButton3 = new JButton();
        ckId = new JCheckBox();
        txtId = new JTextField();
        ckData = new JCheckBox();
        txtData = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        jScrollPane1 = new JScrollPane();
        tblItem = new JTable();
        btnBuscar = new JButton();
        jButton5 = new JButton();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        jScrollPane2 = new JScrollPane();
        txtAntes = new JTextArea();
        jScrollPane3 = new JScrollPane();
        txtDepois = new JTextArea();
        jLabel2 = new JLabel();
        btnBuscar1 = new JButton();

        // Closing from the title bar disposes the dialog, so dispose runs as well as
        // formWindowClosing.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Rotinas dos usuários");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setOpaque(false);

        ckAlvo.setFont(new Font("Dialog", 0, 11));
        ckAlvo.setText("Alvo:");

        // Each filter input ticks its own checkbox when a key is pressed, so typing a value is
        // enough to apply that filter on the next search.
        txtAlvo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtAlvoKeyPressed(evt);
            }
        });

        jButton1.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png")));
        jButton1.setBorderPainted(false);
        jButton1.setContentAreaFilled(false);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        ckCampo.setFont(new Font("Dialog", 0, 11));
        ckCampo.setText("Campo:");

        txtCampo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCampoKeyPressed(evt);
            }
        });

        jButton2.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png")));
        jButton2.setBorderPainted(false);
        jButton2.setContentAreaFilled(false);
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        ckOperacao.setFont(new Font("Dialog", 0, 11));
        ckOperacao.setText("Operação:");

        txtOperacao.setFont(new Font("Dialog", 0, 11));
        // The order of these items is the operation code that buscar sends: index 0 is insertion,
        // 1 alteration, 2 deletion.
        txtOperacao.setModel(new DefaultComboBoxModel(new String[] { "Inserção", "Alteração", "Exclusão" }));
        txtOperacao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtOperacaoActionPerformed(evt);
            }
        });

        ckUsuario.setFont(new Font("Dialog", 0, 11));
        ckUsuario.setText("Usuário:");

        txtUsuario.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtUsuarioKeyPressed(evt);
            }
        });

        jButton3.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png")));
        jButton3.setBorderPainted(false);
        jButton3.setContentAreaFilled(false);
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        ckId.setFont(new Font("Dialog", 0, 11));
        ckId.setText("Id.:");

        txtId.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtIdKeyPressed(evt);
            }
        });

        ckData.setFont(new Font("Dialog", 0, 11));
        ckData.setText("Data:");

        // Both date fields use this mask, and buscar passes their text to Util.parseSqlDate.
        txtData.setMask("##/##/####");
        txtData.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataKeyPressed(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("De");

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Até");

        txtData2.setMask("##/##/####");
        txtData2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(ckAlvo)
                    .addComponent(ckCampo)
                    .addComponent(ckOperacao)
                    .addComponent(ckUsuario)
                    .addComponent(ckId))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(txtCampo, GroupLayout.DEFAULT_SIZE, 425, Short.MAX_VALUE)
                            .addComponent(txtAlvo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 425, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE)
                            .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 18, Short.MAX_VALUE)))
                    .addComponent(txtOperacao, GroupLayout.Alignment.TRAILING, 0, 449, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(txtUsuario, GroupLayout.DEFAULT_SIZE, 425, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton3, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(txtId, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(ckData)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtData, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtData2, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ckAlvo)
                    .addComponent(jButton1)
                    .addComponent(txtAlvo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(ckCampo)
                        .addComponent(txtCampo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jButton2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtOperacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(ckOperacao))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(ckUsuario)
                        .addComponent(txtUsuario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jButton3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtId, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(ckId)
                    .addComponent(ckData)
                    .addComponent(jLabel3)
                    .addComponent(txtData, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(txtData2, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        tblItem.setFont(new Font("Dialog", 0, 11));
        // A fresh model is installed here. The constructor reads it back into mdl and adds the
        // columns afterwards.
        tblItem.setModel(new EddyTableModel());
        // Both mouse clicks and key releases go to selecionarItem. Using keyReleased means
        // arrow-key moves are seen after the selection has already changed.
        tblItem.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblItemMouseClicked(evt);
            }
        });
        tblItem.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                tblItemKeyReleased(evt);
            }
        });
        jScrollPane1.setViewportView(tblItem);

        btnBuscar.setFont(new Font("Dialog", 0, 11));
        btnBuscar.setText("F6 - Ok");
        btnBuscar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnBuscarActionPerformed(evt);
            }
        });

        jButton5.setFont(new Font("Dialog", 0, 11));
        jButton5.setText("F7 - Fechar");
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });

        jPanel2.setOpaque(false);

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Antes:");

        txtAntes.setColumns(20);
        // Both panes are read-only and only show the selected row's values.
        txtAntes.setEditable(false);
        txtAntes.setFont(new Font("Dialog", 0, 9));
        txtAntes.setRows(5);
        jScrollPane2.setViewportView(txtAntes);

        txtDepois.setColumns(20);
        txtDepois.setEditable(false);
        txtDepois.setFont(new Font("Dialog", 0, 9));
        txtDepois.setRows(5);
        jScrollPane3.setViewportView(txtDepois);

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Depois:");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 256, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 257, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane3, GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );

        btnBuscar1.setFont(new Font("Dialog", 0, 11));
        // This button prints the last executed search through RptAuditoria.
        btnBuscar1.setText("Imprimir");
        btnBuscar1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnBuscar1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 540, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(btnBuscar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton5)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnBuscar1)
                        .addGap(24, 24, 24)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 169, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton5)
                    .addComponent(btnBuscar)
                    .addComponent(btnBuscar1))
                .addContainerGap())
        );

        // The packed size is replaced later by setSize in the constructor.
        pack();
    }//GEN-END:initComponents

    /**
     * Opens the target picker.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        buscarAlvo();
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Opens the field picker.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        buscarCampo();
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Opens the user picker, which is limited to this system and year.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        buscarUsuario();
    }//GEN-LAST:event_jButton3ActionPerformed

    private void txtAlvoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtAlvoKeyPressed
        ckAlvo.setSelected(true);
    }//GEN-LAST:event_txtAlvoKeyPressed

    private void txtCampoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCampoKeyPressed
        ckCampo.setSelected(true);
    }//GEN-LAST:event_txtCampoKeyPressed

    private void txtUsuarioKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtUsuarioKeyPressed
        ckUsuario.setSelected(true);
    }//GEN-LAST:event_txtUsuarioKeyPressed

    private void txtIdKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtIdKeyPressed
        ckId.setSelected(true);
    }//GEN-LAST:event_txtIdKeyPressed

    private void txtDataKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDataKeyPressed
        ckData.setSelected(true);
    }//GEN-LAST:event_txtDataKeyPressed

    /**
     * Picking an operation ticks its filter, just as typing does for the text fields.
     */
    private void txtOperacaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtOperacaoActionPerformed
        ckOperacao.setSelected(true);
    }//GEN-LAST:event_txtOperacaoActionPerformed

    /**
     * Goes through eventoF6, so the button and the F6 key apply the same enabled check.
     */
    private void btnBuscarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnBuscarActionPerformed
        eventoF6();
    }//GEN-LAST:event_btnBuscarActionPerformed

    /**
     * Keyboard navigation in the table refreshes the Antes/Depois panes.
     */
    private void tblItemKeyReleased(KeyEvent evt) {//GEN-FIRST:event_tblItemKeyReleased
        selecionarItem();
    }//GEN-LAST:event_tblItemKeyReleased

    private void tblItemMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblItemMouseClicked
        selecionarItem();
    }//GEN-LAST:event_tblItemMouseClicked

    /**
     * The Fechar button shares F7's close path.
     */
    private void jButton5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton5ActionPerformed
        eventoF7();
    }//GEN-LAST:event_jButton5ActionPerformed

    /**
     * Called when closing from the title bar. The DISPOSE_ON_CLOSE dispose that follows also calls
     * liberarConexao.
     */
    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        visualizacaoAmigavel.liberarConexao();
    }//GEN-LAST:event_formWindowClosing

    /**
     * Either date field ticks the one date checkbox, so both bounds are applied together.
     */
    private void txtData2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtData2KeyPressed
        ckData.setSelected(true);
    }//GEN-LAST:event_txtData2KeyPressed

    /**
     * The report gets a new transaction and the SQL last executed by buscar. Before any search,
     * query still holds its initial value.
     */
    private void btnBuscar1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnBuscar1ActionPerformed
        RptAuditoria rpt = new RptAuditoria(this, acesso.novaTransacao(), query);
        rpt.exibirRelatorio();
    }//GEN-LAST:event_btnBuscar1ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnBuscar;
    /**
     * The Imprimir button.
     */
    private JButton btnBuscar1;
    private JCheckBox ckAlvo;
    private JCheckBox ckCampo;
    private JCheckBox ckData;
    private JCheckBox ckId;
    private JCheckBox ckOperacao;
    private JCheckBox ckUsuario;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    /**
     * The F7 - Fechar button.
     */
    private JButton jButton5;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    /**
     * The results table backed by mdl.
     */
    private JTable tblItem;
    private JTextField txtAlvo;
    private JTextArea txtAntes;
    private JTextField txtCampo;
    private EddyFormattedTextField txtData;
    private EddyFormattedTextField txtData2;
    private JTextArea txtDepois;
    private JTextField txtId;
    /**
     * The operation combo: its selected index is sent as the operation code.
     */
    private JComboBox txtOperacao;
    private JTextField txtUsuario;
    // End of variables declaration//GEN-END:variables
}
