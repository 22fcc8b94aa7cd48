/*
 * Lets the user merge duplicate street records (logradouros) within one city. Picking a city loads
 * its streets on a background thread into a two-column table, where column 0 is a street and
 * column 1 is the street it will be merged into. Column 1 is pre-filled by scoring each street
 * against its neighbour in a case-insensitive name sort, and chains of suggestions are then
 * collapsed onto a final target. Edits to column 1 pass through the custom table model, which can
 * spread a change to every row sharing the old target; the iniciando flag turns that spreading off
 * during loading and clearing. Applying repoints references in five tables, deletes each merged
 * street, and commits only after a second confirmation.
 */
package comum.cadastro;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DlgMesclarLogradouro extends HotkeyDialog {

    private Acesso acesso;
    /**
     * Streets of the selected city, refilled on each city load. selecionarSimilares re-sorts this
     * list by lowercase name, so its order can differ from the table's row order.
     */
    private ArrayList<EntLogradouro> cacheLogradouro = new ArrayList<EntLogradouro>();
    /**
     * The same entities in query order. This list backs the column-1 combo editor and its F9
     * search.
     */
    private Vector<EntLogradouro> cacheCombo = new Vector<EntLogradouro>();
    /**
     * Links each street to its table row, so code that walks cacheLogradouro in any order can
     * reach the row. Lookups rely on EntLogradouro's equals and hashCode because the entity is the
     * key.
     */
    private Map<EntLogradouro, EddyTableModel.Row> mapaEntidade = new HashMap<EntLogradouro, EddyTableModel.Row>();
    /**
     * Progress dialog of the current city load. It is created on the event thread before the
     * worker starts, and selecionarSimilares drives it, so that method needs it to be set.
     */
    private DlgProgresso dlg;
    private EddyTableModel mdl;
    /**
     * Editor combo of column 1, shared by all rows. Its model is replaced on each city load.
     */
    private JComboBox txtMesclar = new JComboBox();
    /**
     * Column-1 value of the row most recently selected. The model's setValueAt reads it as the
     * target the edited row had before the edit; it is null when that row had no target or after a
     * self-selection cleared it.
     */
    private EntLogradouro anterior;
    /**
     * While true, the model stores column-1 writes as given instead of spreading them to related
     * rows. Every place that sets it resets it in a finally block, so an exception cannot leave it
     * on.
     */
    private boolean iniciando;

    /** Creates new form DlgMesclarLogradouro */
    public DlgMesclarLogradouro(Window parent, Acesso acesso) {
        super(parent, true);

        setModal(true);
        initComponents();
        setLocationRelativeTo(parent);
        this.acesso = acesso;
        // getModel creates the model inside initComponents, so this cast only holds because
        // initComponents runs first.
        this.mdl = (EddyTableModel) jTable1.getModel();
        iniciarTabela();
        preencherCidades();
        // Each city choice reloads everything. The city combo is disabled here to block a second
        // load, and the worker's finally block re-enables it and disposes the progress dialog,
        // which is shown only after the thread starts.
        txtCidade.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                dlg = new DlgProgresso(DlgMesclarLogradouro.this);
                dlg.setIndeterminado(true);
                dlg.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        // A manual close of the progress window is answered with an exception
                        // saying it closes itself; the worker's finally disposes it.
                        throw new RuntimeException("A janela será fechada automaticamente.");
                    }
                });
                dlg.getLabel().setText("Processando informações...");
                dlg.setIndeterminado(true);
                txtCidade.setEnabled(false);
                new Thread() {

                    public void run() {
                        try {
                            // The three steps must run in this order. The cache feeds the rows,
                            // and the similarity pass writes into rows it finds through
                            // mapaEntidade.
                            iniciando = true;
                            criarCacheLogradouro();
                            preencherLogradouros();
                            selecionarSimilares();
                        } finally {
                            iniciando = false;
                            dlg.dispose();
                            txtCidade.setEnabled(true);
                        }
                    }
                }.start();
                dlg.setVisible(true);
            }
        });
    }

    private void iniciarTabela() {
        txtMesclar.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtMesclar.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                // Key code 120 is F9. It prompts for text and selects the first combo entry whose
                // name contains it, ignoring case. With no match the selection is cleared, and
                // cancelling the prompt changes nothing.
                if (e.getKeyCode() == 120) {
                    String pesquisar = JOptionPane.showInputDialog(DlgMesclarLogradouro.this, "Pesquisar por:", "Pesquisar", JOptionPane.PLAIN_MESSAGE);
                    if (pesquisar == null) {
                        return;
                    }
                    for (int i = 0; i < cacheCombo.size(); i++) {
                        if (cacheCombo.get(i).toString().toLowerCase().indexOf(pesquisar.toLowerCase()) != -1) {
                            txtMesclar.setSelectedIndex(i);
                            return;
                        }
                    }
                    txtMesclar.setSelectedIndex(-1);
                }//fim do if o 120 e o F9 
            }
        });

        txtCidade.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                // The same F9 search over the city combo. Selecting a match through
                // setSelectedIndex fires the combo's action listener, so it starts a city load.
                if (e.getKeyCode() == 120) {
                    String pesquisar = JOptionPane.showInputDialog(DlgMesclarLogradouro.this, "Pesquisar por:", "Pesquisar", JOptionPane.PLAIN_MESSAGE);
                    if (pesquisar == null) {
                        return;
                    }
                    for (int i = 0; i < txtCidade.getItemCount(); i++) {
                        if (txtCidade.getItemAt(i).toString().toLowerCase().indexOf(pesquisar.toLowerCase()) != -1) {
                            txtCidade.setSelectedIndex(i);
                            return;
                        }
                    }
                    txtMesclar.setSelectedIndex(-1);
                }//fim do if o 120 e o F9 
            }

        });

        // Single selection keeps anterior tied to one row.
        jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (jTable1.getSelectedRow() != -1) {
                    // Captures the target before the editor overwrites column 1, so setValueAt can
                    // still see the old value.
                    anterior = (EntLogradouro) mdl.getValueAt(jTable1.getSelectedRow(), 1);
                }
            }

        });
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Logradouro");
        c.setAlign(JLabel.LEFT);
        mdl.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Mesclar com");
        c.setAlign(JLabel.LEFT);
        mdl.addColumn(c);
        for (int i = 0; i < jTable1.getColumnModel().getColumnCount(); i++) {
            jTable1.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }
        // Column 1 is edited with the shared street combo, so it only offers streets of the loaded
        // city.
        jTable1.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(txtMesclar));

    }

    private void preencherCidades() {
        try {
            Connection c = acesso.novaTransacao();
            try {
                // The city action listener is attached in the constructor after this method runs,
                // so filling the combo here starts no load.
                String sql = "select ID_CIDADE, NOME from CIDADE order by 2";
                ResultSet rs = c.createStatement().executeQuery(sql);
                EntCidade cid = null;
                while (rs.next()) {
                    cid = new EntCidade();
                    cid.setId_cidade(rs.getInt(1));
                    cid.setNome(rs.getString(2));
                    txtCidade.addItem(cid);
                }
                // No city is chosen when the dialog opens, so the table stays empty until the user
                // picks one.
                txtCidade.setSelectedIndex(-1);
            } finally {
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao preencher cidades.", ex);
        }
    }

    private void criarCacheLogradouro() {
        try {
            Connection c = acesso.novaTransacao();
            try {
                cacheLogradouro.clear();
                cacheCombo.clear();
                // The city id comes from the current combo selection. With nothing selected the
                // cast yields null, and the resulting exception is reported by the catch through
                // Util.erro. Both lists are cleared first so a new city replaces the previous
                // one's streets.
                String sql = "select ID_LOGRADOURO, ID_CIDADE, NOME from LOGRADOURO where ID_CIDADE = " + ((EntCidade) txtCidade.getSelectedItem()).getId_cidade() + " order by 3";
                ResultSet rs = c.createStatement().executeQuery(sql);
                EntLogradouro entLogradouro = null;
                while (rs.next()) {
                    entLogradouro = new EntLogradouro();
                    entLogradouro.setId_logradouro(rs.getInt(1));
                    entLogradouro.setId_cidade(rs.getInt(2));
                    entLogradouro.setNome(rs.getString(3));
                    cacheLogradouro.add(entLogradouro);
                    cacheCombo.add(entLogradouro);
                }
            } finally {
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao criar cache de Logradouros.", ex);
        }
    }

    /**
     * Makes selecao the merge target of anterior and of every other row that now targets anterior,
     * skipping item's row. Example: with B→A and C→A, calling with anterior A and selecao D leaves
     * B→D, C→D, A→D and D with no target. It returns at once when anterior or selecao is null.
     */
    public void selecionar(EntLogradouro item, EntLogradouro anterior, EntLogradouro selecao) {
        if (anterior == null || selecao == null) {
            return;
        }
        for (EntLogradouro logradouro : cacheLogradouro) {
            if (logradouro.equals(item)) {
                continue;
            }
            EddyTableModel.Row r = mapaEntidade.get(logradouro);
            if ((r.getCell(1).getData() != null) && (r.getCell(1).getData().equals(anterior))) {
                r.setCellData(1, selecao);
            }
        }
        // Clearing selecao's own target keeps it final and prevents a cycle such as D→A while A→D.
        mapaEntidade.get(selecao).setCellData(1, null);
        if (anterior != null) {
            mapaEntidade.get(anterior).setCellData(1, selecao);
        }
        mdl.fireTableDataChanged();
    }

    private void preencherLogradouros() {
        // Rebuilds the editor's list from cacheCombo and empties the table before adding one row
        // per street in query order.
        txtMesclar.setModel(new DefaultComboBoxModel(cacheCombo));
        mdl.clearRows(true);

        for (int i = 0; i < cacheLogradouro.size(); i++) {
            EddyTableModel.Row r = mdl.addRow();
            r.setCellData(0, cacheLogradouro.get(i));
            // Column 0 is read-only with a fixed background; only column 1 can be edited.
            r.getCell(0).setBackground(new Color(255, 255, 204));
            r.getCell(0).setEditable(false);
            r.getCell(1).setEditable(true);
            mapaEntidade.put(cacheLogradouro.get(i), r);
            mdl.fireTableRowsInserted(i, i);
        }
    }

    /**
     * Returns a digit penalty between -1 and 0. All digits are joined, parsed as a long (which
     * drops leading zeros), and their count is divided by the whole length, minus 1. Example: "rua
     * 10" gives 2/6 - 1 ≈ -0.667, and "rua 007" gives 1/7 - 1. A string with no digits, including
     * an empty one, returns 0. A digit run too large for a long throws NumberFormatException.
     */
    public double getNumFact(String string) {
        StringBuffer str = new StringBuffer();

        for (int i = 0; i < string.length(); i++) {
            if ((string.charAt(i) >= '0') && (string.charAt(i) <= '9')) {
                str.append(string.charAt(i));
            }
        }

        if (str.length() == 0) {
            return 0;
        }

        return ((double) (new Long(str.toString()).toString().length()) / ((double) string.length())) - 1;
    }

    /**
     * Pre-fills column 1 by comparing each street with the next one in case-insensitive name
     * order, then collapses chains of suggestions. It must run after preencherLogradouros, since
     * it writes through mapaEntidade, and while dlg exists.
     */
    private void selecionarSimilares() {
        /*Ordena os logradouros pelo nome*/
        Collections.sort(cacheLogradouro, new Comparator<EntLogradouro>() {

            @Override
            public int compare(EntLogradouro o1, EntLogradouro o2) {

                // Null names sort as empty strings, and lowercasing makes neighbouring entries
                // case-insensitive matches in order.
                int saida = (o1.getNome() == null ? "" : o1.getNome().toLowerCase()).compareTo(o2.getNome() == null ? "" : o2.getNome().toLowerCase());
                return saida;


            }
        });

        Set<EntLogradouro> sugeridas = new HashSet<EntLogradouro>();
        // Switches to a determinate bar with one step per compared pair, so the maximum is size -
        // 1.
        dlg.setIndeterminado(false);
        dlg.setRedesenharNoProgresso(false);
        dlg.setMaxProgress(cacheLogradouro.size() - 1);
        EntLogradouro logradouro, c;
        String a, b;
        /*Mapa que salva o key e se está marcado por ele */
        Map<EntLogradouro, List<EntLogradouro>> mapaSelecao = new HashMap<EntLogradouro, List<EntLogradouro>>();
        for (int i = 0; i < cacheLogradouro.size() - 1; i++) {
            dlg.setProgress(i);
            logradouro = cacheLogradouro.get(i);
            c = cacheLogradouro.get(i + 1);
            // Pairs from different cities, or pairs of the same entity, get no suggestion from
            // this pass.
            if (c.getId_cidade() != logradouro.getId_cidade() || c.equals(logradouro) || sugeridas.contains(c)) {
                continue;
            }
            b = logradouro.getNome().toLowerCase();
            a = c.getNome().toLowerCase();
            double semPos = 1 + Util.checkStrings(a, b);
            /*precisão*/
            if ((semPos + ((getNumFact(a) * semPos) + (getNumFact(b) * semPos))) > 0.75) {
                // The earlier street of the pair becomes the source and the later one its target.
                // mapaSelecao records, for each target, the sources pointing at it.
                sugeridas.add(logradouro);
                mapaEntidade.get(logradouro).setCellData(1, c);
                List<EntLogradouro> selecionando__ = mapaSelecao.get(c);
                if (selecionando__ == null) {
                    selecionando__ = new ArrayList<EntLogradouro>(1);
                    mapaSelecao.put(c, selecionando__);
                }
                selecionando__.add(logradouro);
            } else {
                mapaEntidade.get(logradouro).setCellData(1, null);
            }
        }

        sugeridas = null;
        dlg.setIndeterminado(true);
        // Collapses chains in sorted order: a row that is both a source and a target hands its
        // sources on to its own target. Example: with A→B→C, at B the source A is repointed to C,
        // added to C's list, and B's list is emptied. A further hop from C would then carry both A
        // and B on.
        for (EntLogradouro Logradouro2 : cacheLogradouro) {
            EddyTableModel.Row r = mapaEntidade.get(Logradouro2);
            if (r.getCell(1).getData() == null) {
                continue;
            }
            List<EntLogradouro> lst = mapaSelecao.get(Logradouro2);
            if (lst == null) {
                continue;
            }
            List<EntLogradouro> lst___ = mapaSelecao.get((EntLogradouro) r.getCell(1).getData());
            if (lst___ == null) {
                lst___ = new ArrayList<EntLogradouro>();
                mapaSelecao.put((EntLogradouro) r.getCell(1).getData(), lst___);
            }
            for (EntLogradouro Logradouro__ : lst) {
                EddyTableModel.Row r___ = mapaEntidade.get(Logradouro__);
                r___.setCellData(1, r.getCell(1).getData());
                lst___.add(Logradouro__);
            }
            lst.clear();
        }
        // A single refresh redraws every row after the direct cell writes above.
        mdl.fireTableDataChanged();
    }

    protected void eventoF7() {
        dispose();
    }

    /**
     * Counts rows with a target. eventoF6 uses this as the progress maximum, matching its one step
     * per merged row.
     */
    private int getCountMesclar() {
        int count = 0;
        EntLogradouro mesclar;
        EddyTableModel.Row r;
        for (EntLogradouro logradouro : cacheLogradouro) {
            r = mapaEntidade.get(logradouro);
            mesclar = (EntLogradouro) r.getCell(1).getData();
            if (mesclar != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Runs every merge in one transaction. For each row with a target, references to the source
     * street are repointed to the target and then the source street is deleted. Commit happens
     * only after a second confirmation; the rollback in finally runs on every path, so declining
     * or a failing statement leaves the data unchanged.
     */
    protected void eventoF6() {
        if (!Util.confirmado("Tem certeza que deseja mesclar os registros?")) {
            return;
        }
        try {
            Connection c = acesso.novaTransacao();
            DlgProgresso dlg_ = new DlgProgresso(this, 1, getCountMesclar());
            dlg_.getLabel().setText("Mesclando registros...");
            dlg_.setProgress(0);
            dlg_.setVisible(true);
            try {
                for (EntLogradouro logradouro : cacheLogradouro) {
                    EddyTableModel.Row r = mapaEntidade.get(logradouro);
                    EntLogradouro mesclar = (EntLogradouro) r.getCell(1).getData();
                    if (mesclar == null) {
                        continue;
                    }
                    dlg_.setProgress(dlg_.getProgress() + 1);
                    // Each statement binds the target id, then the source id and the source city.
                    // The fourth statement repoints the second pair of street columns in
                    // divida_endereco. The source city is used for both because every row comes
                    // from one city's query.
                    String[] sqls = new String[]{"update bairro_logradouro set id_logradouro = ? where id_logradouro = ? and id_cidade = ?",
                        "update imovel set id_logradouro = ? where id_logradouro = ? and id_cidade = ?",
                        "update divida_endereco set id_logradouro = ? where id_logradouro = ? and id_cidade = ?",
                        "update divida_endereco set id_logradouro_c = ? where id_logradouro_c = ? and id_cidade_c = ?",
                        "update divida_requerente set id_logradouro = ? where id_logradouro = ? and id_cidade = ?"};
                    for (String sql_ : sqls) {
                        PreparedStatement ps = c.prepareStatement(sql_);
                        ps.setInt(1, mesclar.getId_logradouro());
                        ps.setInt(2, logradouro.getId_logradouro());
                        ps.setInt(3, logradouro.getId_cidade());
                        ps.executeUpdate();
                        ps.close();
                    }
                    // The delete runs after the updates, once these five tables no longer name the
                    // source id.
                    String sql = "delete from logradouro where id_logradouro = " + logradouro.getId_logradouro() + " and id_cidade = " + logradouro.getId_cidade();
                    Statement s = c.createStatement();
                    s.executeUpdate(sql);
                }
                dlg_.dispose();
                // After a declined confirmation the dialog stays open with the table as edited, so
                // the user can adjust and try again.
                if (Util.confirmado("Tem certeza que deseja EFETIVAR AS ALTERAÇÕES?\nNão será possível reverter as alterações.")) {
                    c.commit();
                    Util.mensagemInformacao("Alterações efetivadas com sucesso!");
                    dispose();
                }
            } finally {
                dlg_.dispose();
                c.rollback();
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao mesclar registros.", ex);
        }
    }

    /**
     * Builds the table model whose column-1 writes apply the merge rules. Choosing a row's own
     * street clears its target; any other choice is spread through selecionar. While iniciando is
     * true, and for other columns, values are stored as given.
     */
    private EddyTableModel getModel() {
        return new EddyTableModel() {

            @Override
            public void setValueAt(Object obj, int row, int cell) {
                if (!iniciando && cell == 1) {
                    // Picking the row's own street means no merge, so the cell is emptied and
                    // anterior is forgotten.
                    if (obj != null && obj.equals(getValueAt(row, 0))) {
                        super.setValueAt(null, row, cell);
                        fireTableCellUpdated(row, cell);
                        anterior = null;
                    } else {
                        // When the row already had a different target, the user may move every row
                        // sharing that old target onto the new one, and the old target itself is
                        // merged into the new one as well.
                        if (anterior != null && !anterior.equals(obj) && Util.confirmado("Deseja alterar as seleções semelhantes?")) {
                            selecionar((EntLogradouro) this.getValueAt(row, 0), anterior, (EntLogradouro) obj);
                        }
                        // The row itself then gets the new target, and rows that pointed at this
                        // row follow it. A null choice makes selecionar return early, so nothing
                        // is written here.
                        selecionar((EntLogradouro) getValueAt(row, 0), (EntLogradouro) this.getValueAt(row, 0), (EntLogradouro) obj);
                    }
                } else {
                    super.setValueAt(obj, row, cell);
                }
            }
        };
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new JLabel();
        jButton2 = new JButton();
        jButton1 = new JButton();
        jLabel2 = new JLabel();
        txtCidade = new JComboBox<>();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        jScrollPane2 = new JScrollPane();
        jTextPane1 = new JTextPane();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        txtPesquisar = new JTextField();
        btnResultadoAnterior = new JButton();
        btnResultadoProximo = new JButton();
        jButton3 = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Mesclar logradouros");

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/img/atencao_48.png")));
        jLabel1.setToolTipText("ATENÇÃO!");

        jButton2.setFont(new Font("Dialog", 0, 12));
        jButton2.setText("F7 - Fechar");
        jButton2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton1.setFont(new Font("Dialog", 0, 12));
        jButton1.setText("F6 - Aplicar");
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Cidade:");

        txtCidade.setFont(new Font("Dialog", 0, 11));

        jTable1.setFont(new Font("Dialog", 0, 11));
        jTable1.setModel(getModel());
        jTable1.setToolTipText("Clique duas vezes para desmarcar");
        jTable1.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                jTable1MouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jTable1);

        jScrollPane2.setBorder(null);

        jTextPane1.setContentType("text/html");
        jTextPane1.setEditable(false);
        jTextPane1.setFont(new Font("Dialog", 0, 11));
        // The 75% in this text is the 0.75 threshold used in selecionarSimilares; keep the two in
        // step.
        jTextPane1.setText("<html>\n  <head>\n  </head>\n  <body>\n    <p style=\"margin-top: 0; font: inherited; font-size: 11;\">\nO sistema pré-seleciona alguns itens através de um algoritmo de semelhança, mas é de responsabilidade do usuário verificar a consistência das alterações antes de prosseguir. Precisão: 75% de similaridade. <br><b>Qualquer alteração efetivada por essa janela não poderá ser desfeita!</b>\n    </p>\n  </body>\n</html>\n");
        jTextPane1.setOpaque(false);
        jScrollPane2.setViewportView(jTextPane1);

        jLabel3.setFont(new Font("Dialog", 0, 9));
        jLabel3.setText("Pressione F9 para pesquisar na coluna mesclar");

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Pesquisar:");

        txtPesquisar.setFont(new Font("Dialog", 0, 11));
        txtPesquisar.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtPesquisarKeyPressed(evt);
            }
        });

        btnResultadoAnterior.setText("<");
        btnResultadoAnterior.setToolTipText("Resultado anterior");
        btnResultadoAnterior.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnResultadoAnteriorActionPerformed(evt);
            }
        });

        btnResultadoProximo.setText(">");
        btnResultadoProximo.setToolTipText("Próximo resultado");
        btnResultadoProximo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnResultadoProximoActionPerformed(evt);
            }
        });

        jButton3.setFont(new Font("Dialog", 0, 11));
        jButton3.setText("Remover Todas Seleções");
        jButton3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jScrollPane1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 704, Short.MAX_VALUE)
                    .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 652, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(txtPesquisar, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(btnResultadoAnterior)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(btnResultadoProximo)
                        .addPreferredGap(ComponentPlacement.RELATED, 62, Short.MAX_VALUE)
                        .addComponent(jButton3)
                        .addGap(25, 25, 25)
                        .addComponent(jButton1)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jButton2))
                    .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(txtCidade, 0, 664, Short.MAX_VALUE))
                    .addComponent(jLabel3))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane2))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(txtCidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jButton2)
                    .addComponent(jButton1)
                    .addComponent(jButton3)
                    .addComponent(jLabel4)
                    .addComponent(txtPesquisar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnResultadoAnterior)
                    .addComponent(btnResultadoProximo))
                .addContainerGap())
        );

        pack();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        eventoF7();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        eventoF6();
    }

    /**
     * Only double clicks act. If the user confirms, every row whose target equals the clicked
     * row's target is cleared, the clicked row included; otherwise only the clicked row is
     * cleared. iniciando makes the model store the null directly, without the merge rules and
     * their prompt.
     */
    private void jTable1MouseClicked(MouseEvent evt) {
        if (jTable1.getSelectedRow() == -1) {
            return;
        }
        EntLogradouro selecao = (EntLogradouro) mdl.getCellAt(jTable1.getSelectedRow(), 1).getData();
        try {
            iniciando = true;
            if (evt.getClickCount() == 2) {
                if (Util.confirmado("Deseja remover as seleções semelhantes?")) {
                    for (EntLogradouro logradouro : cacheLogradouro) {
                        EddyTableModel.Row r = mapaEntidade.get(logradouro);
                        if ((r.getCell(1).getData() != null) && (r.getCell(1).getData().equals(selecao))) {
                            r.getCell(1).setData(null);
                        }
                        mdl.fireTableDataChanged();
                    }
                } else {
                    mdl.setValueAt(null, jTable1.getSelectedRow(), 1);
                    mdl.fireTableCellUpdated(jTable1.getSelectedRow(), 1);
                }
            }
        } finally {
            iniciando = false;
        }

    }

    private void txtPesquisarKeyPressed(KeyEvent evt) {
        // Key code 10 is Enter, which runs the same forward search as the > button.
        if (evt.getKeyCode() == 10) {
            btnResultadoProximoActionPerformed(null);
        }
    }

    private void btnResultadoAnteriorActionPerformed(ActionEvent evt) {
        // Searches upward from the row above the selection, matching column 0 by case-insensitive
        // substring, with no wrap-around. With no selection the start index is -2, the loop never
        // runs, and the not-found message appears.
        for (int i = jTable1.getSelectedRow() - 1; i >= 0; i--) {
            if (mdl.getCellAt(i, 0).getData().toString().toLowerCase().indexOf(txtPesquisar.getText().toLowerCase()) != -1) {
                jTable1.getSelectionModel().setSelectionInterval(i, i);
                jTable1.scrollRectToVisible(jTable1.getCellRect(i, 0, true));
                return;
            }
        }
        Util.mensagemInformacao("Nenhum resultado encontrado!");
    }

    private void btnResultadoProximoActionPerformed(ActionEvent evt) {
        // Searches downward from the row after the selection, or from row 0 when nothing is
        // selected. An empty search text matches the first candidate, because indexOf of an empty
        // string is 0.
        for (int i = (jTable1.getSelectedRow() == -1 ? 0 : jTable1.getSelectedRow() + 1); i < mdl.getRowCount(); i++) {
            if (mdl.getCellAt(i, 0).getData().toString().toLowerCase().indexOf(txtPesquisar.getText().toLowerCase()) != -1) {
                jTable1.getSelectionModel().setSelectionInterval(i, i);
                jTable1.scrollRectToVisible(jTable1.getCellRect(i, 0, true));
                return;
            }
        }
        Util.mensagemInformacao("Nenhum resultado encontrado!");
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        // Confirming clears every target directly in the cells, bypassing the model's merge rules.
        // Declining writes null to the selected row through the model's setValueAt, with iniciando
        // false.
        if (Util.confirmado("Deseja remover todas as seleções semelhantes?")) {
            for (EntLogradouro logradouro : cacheLogradouro) {
                EddyTableModel.Row r = mapaEntidade.get(logradouro);
                r.getCell(1).setData(null);
            }
            mdl.fireTableDataChanged();
        } else {
            mdl.setValueAt(null, jTable1.getSelectedRow(), 1);
            mdl.fireTableCellUpdated(jTable1.getSelectedRow(), 1);

        }
    }

    private JButton btnResultadoAnterior;
    private JButton btnResultadoProximo;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTable jTable1;
    private JTextPane jTextPane1;
    private JComboBox txtCidade;
    private JTextField txtPesquisar;
}
