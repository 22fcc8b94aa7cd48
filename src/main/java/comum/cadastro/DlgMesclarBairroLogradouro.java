/*
 * Lets the user merge duplicate neighbourhood links of one street. It loads the BAIRRO_LOGRADOURO
 * rows joined with BAIRRO for idLogradouro and lists each in a table whose second column names the
 * link it should merge into. That column is pre-filled by scoring alphabetically adjacent names.
 * Loading runs on a background thread with iniciando raised, so model writes skip the interactive
 * cascade in setValueAt. mapaEntidade ties each cached entity to its table row, and later steps
 * read and write targets through it. Applying repoints imovel and issqn_notificacao rows, deletes
 * each merged link, widens the target's number range and commits only after a second confirmation.
 */
package comum.cadastro;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;
import eddydata.modelo.tabela.EddyTableModel.Row;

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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DlgMesclarBairroLogradouro extends HotkeyDialog {

    /**
     * Source of database connections; loading and applying each open their own transaction through
     * novaTransacao.
     */
    private Acesso acesso;
    /**
     * Entities in the order the query returned them; selecionarSimilares later re-sorts this list
     * by lower-cased name, and every pass over rows (suggestions, counting, applying) follows this
     * list's current order.
     */
    private ArrayList<EntBairroLogradouro> cacheBairroLogradouro = new ArrayList<EntBairroLogradouro>();
    /**
     * Holds the same entities but is never re-sorted, so it keeps the query order; it backs the
     * combo model, and the F9 search uses positions in it as combo indexes.
     */
    private Vector<EntBairroLogradouro> cacheCombo = new Vector<EntBairroLogradouro>();

    // seleção
    private Map<EntBairroLogradouro, Row> mapaEntidade = new HashMap<EntBairroLogradouro, Row>();
    /**
     * Progress dialog shown while the background thread loads and scores; the thread's finally
     * block disposes it.
     */
    private DlgProgresso dlg;
    private EddyTableModel mdl;
    /**
     * Combo box used as the cell editor of the "Mesclar com" column; its model is built from
     * cacheCombo once loading finishes.
     */
    private JComboBox<EntBairroLogradouro> txtMesclar = new JComboBox<EntBairroLogradouro>();
    /**
     * Column-1 value of the row last selected, captured by the selection listener before an edit
     * commits; setValueAt compares it with the new choice to detect a changed target.
     */
    private EntBairroLogradouro anterior;
    /**
     * While true, the model's setValueAt stores values directly, without the self-selection check
     * or the cascade done by selecionar.
     */
    private boolean iniciando;
    /**
     * Street whose neighbourhood links are loaded; its value is concatenated into the loading
     * query.
     */
    private Integer idLogradouro;

    /** Creates new form DlgMesclarBairroLogradouro */
    public DlgMesclarBairroLogradouro(java.awt.Window parent, Acesso acesso, Integer idLogradouro) {
        super(parent, true);
        setModal(true);
        // Must run first because it creates jTable1 and installs the custom model that the cast
        // below depends on.
        initComponents();

        setLocationRelativeTo(parent);

        this.acesso = acesso;
        this.idLogradouro = idLogradouro;

        mdl = (EddyTableModel) jTable1.getModel();

        // Adds the two columns and the combo editor; this needs the model fetched just above.
        iniciarTabela();

        dlg = new DlgProgresso(this);
        dlg.setIndeterminado(true);
        // Closing the progress window by the user throws on the event thread instead of closing
        // it; only the loading thread's finally block is meant to dispose it.
        dlg.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                throw new RuntimeException("A janela será fechada automaticamente.");
            }

        });
        dlg.getLabel().setText("Processando informações...");
        dlg.setIndeterminado(true);
        // The loading thread is started before the progress dialog is shown, so the dialog may
        // already be disposed by the time setVisible runs if loading is quick.
        new Thread() {

            @Override
            public void run() {
                try {
                    // Raised so the cell writes made while filling and scoring bypass the
                    // interactive handling in setValueAt.
                    iniciando = true;
                    criarCacheBairro();
                    preencherBairros();
                    selecionarSimilares();
                } finally {
                    // Cleared and the dialog disposed even when a step throws, so the progress
                    // window is not left open after a failed load.
                    iniciando = false;
                    dlg.dispose();
                }
            }

        }.start();
        dlg.setVisible(true);

    }

    private void iniciarTabela() {

        // F9 inside the combo asks for a text and selects the first entry, in cacheCombo order,
        // whose text contains it, ignoring case; a cancelled prompt changes nothing, and no match
        // clears the selection with index -1.
        txtMesclar.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtMesclar.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_F9) {
                    String pesquisar = JOptionPane.showInputDialog(DlgMesclarBairroLogradouro.this, "Pesquisar por:",
                            "Pesquisar", JOptionPane.PLAIN_MESSAGE);
                    if (pesquisar == null) {
                        return; // pesquisa cancelada
                    }
                    for (int i = 0; i < cacheCombo.size(); i++) {
                        if (cacheCombo.get(i).toString().toLowerCase().indexOf(pesquisar.toLowerCase()) != -1) {
                            txtMesclar.setSelectedIndex(i);
                            return;
                        }
                    }

                    txtMesclar.setSelectedIndex(-1);
                }
            }

        });

        // Single selection keeps anterior tied to exactly one row.
        jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // The selection listener also fires when the selection is cleared, and
                // getSelectedRow is then -1, so that case is ignored.
                if (jTable1.getSelectedRow() != -1) { // somente se válido
                    anterior = (EntBairroLogradouro) mdl.getValueAt(jTable1.getSelectedRow(), 1);
                }
            }

        });

        // Column 0 shows the entity itself; column 1 ("Mesclar com") holds the entity it will be
        // merged into, or null for none.
        Column c = new Column();
        c.setColumn("Cidade");
        c.setAlign(SwingConstants.LEFT);
        mdl.addColumn(c);

        c = new Column();
        c.setColumn("Mesclar com");
        c.setAlign(SwingConstants.LEFT);
        mdl.addColumn(c);

        for (int i = 0; i < jTable1.getColumnModel().getColumnCount(); i++) {
            jTable1.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }

        // Only the target column gets the combo editor; column 0 is also made non-editable per row
        // in preencherBairros.
        jTable1.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(txtMesclar));
    }

    /**
     * Rebuilds both caches from the database; clearing them first keeps a repeated call from
     * duplicating entries. The join matches both ID_BAIRRO and ID_CIDADE, and "order by 3" sorts
     * by neighbourhood name.
     */
    private void criarCacheBairro() {
        try {
            Connection c = acesso.novaTransacao();
            try {
                cacheBairroLogradouro.clear();
                cacheCombo.clear();

                String sql = "select BL.ID_BAIRRO, BL.ID_CIDADE, B.NOME, BL.NR_INICIAL, BL.NR_FINAL, BL.ID_BAIRROLOGRADOURO, BL.CEP"
                        + " \n from BAIRRO B INNER JOIN BAIRRO_LOGRADOURO BL ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE"
                        + "\n where BL.ID_LOGRADOURO = " + idLogradouro + " order by 3";

                ResultSet rs = c.createStatement().executeQuery(sql);

                while (rs.next()) {
                    EntBairroLogradouro novo = new EntBairroLogradouro();
                    // JDBC getInt returns 0 for SQL NULL, so a link with no NR_INICIAL or NR_FINAL
                    // is cached with 0 in that bound; eventoF6 compares against these values.
                    novo.setId_bairro(rs.getInt(1));
                    novo.setId_cidade(rs.getInt(2));
                    novo.setNome(rs.getString(3));
                    novo.setNroInicial(rs.getInt(4));
                    novo.setNroFinal(rs.getInt(5));
                    novo.setIdBairroLogradouro(rs.getInt(6));
                    novo.setCep(rs.getString(7));
                    cacheBairroLogradouro.add(novo);
                    cacheCombo.add(novo);
                }
            } finally {
                // The connection is closed whether or not reading fails; nothing is written here,
                // so nothing is committed.
                c.close();
            }
        } catch (Exception ex) {
            // On failure the error is shown and the caches keep whatever rows were read before the
            // exception.
            Util.erro("Falha ao criar cache de Bairros.", ex);
        }
    }

    /**
     * Does nothing unless both anterior and selecao are non-null. Every other row whose target
     * equals anterior is repointed to selecao, selecao's own row is cleared so the target is not
     * itself merged away, and anterior's row is pointed at selecao. Example with item A, anterior
     * A and selecao C: a row B that targeted A now targets C, C's row is cleared, and A targets C.
     * Called with anterior as a previous target X instead, rows aiming at X move to C and X's row
     * also targets C.
     */
    public void selecionar(EntBairroLogradouro item, EntBairroLogradouro anterior, EntBairroLogradouro selecao) {
        if (anterior != null && selecao != null) {
            for (EntBairroLogradouro Bairro : cacheBairroLogradouro) {
                if (Bairro.equals(item))
                    continue; // se é o item atual, desconsidera
                Row r = mapaEntidade.get(Bairro);
                if (r.getCell(1).getData() != null && r.getCell(1).getData().equals(anterior)) {
                    r.setCellData(1, selecao);
                }
            }

            // A chosen target must remain as the surviving link, so any merge target it had is
            // dropped.
            mapaEntidade.get(selecao).setCellData(1, null);
            if (anterior != null)
                mapaEntidade.get(anterior).setCellData(1, selecao);
            mdl.fireTableDataChanged();
        }
    }

    /**
     * Fills the table in the current cacheBairroLogradouro order, which at this point is still the
     * query order, and registers each row in mapaEntidade. Only column 1 is editable; column 0
     * gets a pale yellow background.
     */
    private void preencherBairros() {
        txtMesclar.setModel(new DefaultComboBoxModel<EntBairroLogradouro>(cacheCombo));
        mdl.clearRows(true);
        for (int i = 0; i < cacheBairroLogradouro.size(); i++) {
            Row r = mdl.addRow();
            r.setCellData(0, cacheBairroLogradouro.get(i));
            r.getCell(0).setBackground(new Color(255, 255, 204));
            r.getCell(0).setEditable(false);
            r.getCell(1).setEditable(true);
            mapaEntidade.put(cacheBairroLogradouro.get(i), r);
            mdl.fireTableRowsInserted(i, i);
        }
    }

    /**
     * Measures how much of a name is digits: the digits are parsed as a long and printed back,
     * which drops leading zeros, and that length is divided by the whole text length, minus 1. The
     * result lies in (-1, 0]. For "rua 12": 2 / 6 - 1 = -0.667. For "007": "7" has length 1, so 1
     * / 3 - 1 = -0.667. A text with no digits, including the empty text, returns 0 before any
     * division.
     */
    public double getNumFact(String texto) {
        StringBuffer digitos = new StringBuffer();
        for (int i = 0; i < texto.length(); i++) {
            if (texto.charAt(i) >= '0' && texto.charAt(i) <= '9') {
                digitos.append(texto.charAt(i));
            }
        }

        if (digitos.length() == 0)
            return 0;

        // A digit run longer than a long can hold makes the Long constructor throw
        // NumberFormatException.
        return (double) new Long(digitos.toString()).toString().length() / texto.length() - 1;
    }

    /**
     * Suggests merges by sorting the cache by name and comparing each entity only with the next
     * one. The earlier entity of a qualifying pair targets the later one, and mapaSelecao records,
     * for each target, the entities pointing at it. A second pass then collapses chains so that
     * every row points at the final target.
     */
    private void selecionarSimilares() {
        Collections.sort(cacheBairroLogradouro, new Comparator<EntBairroLogradouro>() {

            @Override
            public int compare(EntBairroLogradouro o1, EntBairroLogradouro o2) {
                int saida = o1.getNome().toLowerCase().compareTo(o2.getNome().toLowerCase());
                return saida;
            }

        });

        // Holds entities already turned into merge sources; the pair test skips a next entity
        // found here.
        Set<EntBairroLogradouro> sugeridas = new HashSet<EntBairroLogradouro>();
        dlg.setIndeterminado(false);
        dlg.setRedesenharNoProgresso(false);
        // There are size - 1 adjacent pairs, indexes 0 to size - 2. An empty or one-entry cache
        // runs no iterations.
        dlg.setMaxProgress(cacheBairroLogradouro.size() - 1);
        Map<EntBairroLogradouro, List<EntBairroLogradouro>> mapaSelecao = new HashMap<EntBairroLogradouro, List<EntBairroLogradouro>>();
        for (int i = 0; i < cacheBairroLogradouro.size() - 1; i++) {
            dlg.setProgress(i);
            EntBairroLogradouro bairro = cacheBairroLogradouro.get(i);
            EntBairroLogradouro c = cacheBairroLogradouro.get(i + 1);

            // Only links in the same city are compared, and an equal pair is never matched with
            // itself.
            if (c.getId_cidade() == bairro.getId_cidade() && !c.equals(bairro) && !sugeridas.contains(c)) {
                String b = bairro.getNome().toLowerCase();
                String a = c.getNome().toLowerCase();
                // The score is semPos * (1 + getNumFact(a) + getNumFact(b)), and a pair is
                // accepted above 0.75. With semPos at 1, digit-free a and b = "centro 2" (2 chars
                // of digits: 1 / 8 - 1 = -0.875), the score is 1 - 0.875 = 0.125, so the row is
                // cleared rather than suggested.
                double semPos = 1 + Util.checkStrings(a, b);
                if (semPos + getNumFact(a) * semPos + getNumFact(b) * semPos > .75) {
                    sugeridas.add(bairro);
                    mapaEntidade.get(bairro).setCellData(1, c);
                    List<EntBairroLogradouro> selecionando__ = mapaSelecao.get(c);
                    if (selecionando__ == null) {
                        selecionando__ = new ArrayList<EntBairroLogradouro>(1);
                        mapaSelecao.put(c, selecionando__);
                    }
                    selecionando__.add(bairro);
                } else {
                    mapaEntidade.get(bairro).setCellData(1, null);
                }
            }
        }

        // Propagar a seleção para os itens que apontavam para um item
        // que por sua vez também foi mesclado
        sugeridas = null;
        dlg.setIndeterminado(true);

        // Suggestions always point forward in sorted order, so walking the list in that order
        // flattens chains. For A->B->C->D: at B, A moves to C and C's list becomes [B, A]; at C, B
        // and A move to D. The result is that A, B and C all target D, and D has no target.
        for (EntBairroLogradouro Bairro : cacheBairroLogradouro) {
            Row r = mapaEntidade.get(Bairro);

            if (r.getCell(1).getData() != null) {
                List<EntBairroLogradouro> lst = mapaSelecao.get(Bairro);
                if (lst != null)
                {
                    // The target's list is created on demand so the moved sources are recorded
                    // there and can be pushed further if that target also has a target.
                    List<EntBairroLogradouro> lst___ = mapaSelecao.get(r.getCell(1).getData());
                    if (lst___ == null) {
                        lst___ = new ArrayList<EntBairroLogradouro>();
                        mapaSelecao.put((EntBairroLogradouro) r.getCell(1).getData(), lst___);
                    }

                    for (EntBairroLogradouro Bairro__ : lst) {
                        Row r___ = mapaEntidade.get(Bairro__);
                        r___.setCellData(1, r.getCell(1).getData());
                        lst___.add(Bairro__);
                    }
                    // The list is emptied so these sources are not moved again from this entity.
                    lst.clear();
                }
            }
        }

        mdl.fireTableDataChanged();
    }

    /**
     * F7 and the "Fechar" button close the dialog without writing anything.
     */
    @Override
    protected void eventoF7() {
        dispose();
    }

    /**
     * Counts the rows that have a merge target; eventoF6 uses it as the progress maximum.
     */
    private int getCountMesclar() {
        int count = 0;
        for (EntBairroLogradouro Bairro : cacheBairroLogradouro) {
            Row r = mapaEntidade.get(Bairro);
            EntBairroLogradouro mesclar = (EntBairroLogradouro) r.getCell(1).getData();
            if (mesclar != null)
                count++;

        }

        return count;
    }

    /**
     * Each row with a target is merged inside one transaction, in cacheBairroLogradouro order. The
     * target's current range is read, references from imovel and issqn_notificacao are moved to
     * the target, the source link is deleted, and the target's bounds are widened where the source
     * reached further. The changes are committed only if the user confirms a second time.
     */
    @Override
    protected void eventoF6() {
        if (!Util.confirmado("Tem certeza que deseja mesclar os registros?")) {
            return;
        }

        try {
            Connection c = acesso.novaTransacao();

            // Progress runs from 1 up to the number of rows to merge, advanced once per merged
            // row.
            DlgProgresso dlg_ = new DlgProgresso(this, 1, getCountMesclar());
            dlg_.getLabel().setText("Mesclando registros...");
            dlg_.setProgress(0);
            dlg_.setVisible(true);

            try {
                for (EntBairroLogradouro bairro : cacheBairroLogradouro) {
                    Row r = mapaEntidade.get(bairro);
                    EntBairroLogradouro mesclar = (EntBairroLogradouro) r.getCell(1).getData();
                    Integer nroInicial = null;
                    Integer nroFinal = null;
                    if (mesclar != null) {
                        // uma unidade mesclada
                        dlg_.setProgress(dlg_.getProgress() + 1);

                        // obter o numero inicial e final do bairro de destino
                        String sql = "SELECT NR_INICIAL, NR_FINAL FROM BAIRRO_LOGRADOURO WHERE ID_BAIRROLOGRADOURO=?";
                        PreparedStatement ps = c.prepareStatement(sql);
                        ps.setInt(1, mesclar.getIdBairroLogradouro());
                        ResultSet rs = ps.executeQuery();

                        boolean changedNumbers = false;
                        // The range is read on the same connection, so a target widened by an
                        // earlier row in this run is compared against its widened bounds.
                        if (rs.next()) {
                            // A NULL bound on the target is left untouched because getObject is
                            // checked first. The source's bound may be a 0 standing for NULL, as
                            // cached. Example: source 10-200 and target 50-150 give nroInicial 10
                            // and nroFinal 200; source 60-100 changes nothing.
                            if (rs.getObject(1) != null && bairro.getNroInicial() < rs.getInt(1)) {
                                nroInicial = bairro.getNroInicial();
                                changedNumbers = true;
                            }
                            if (rs.getObject(2) != null && bairro.getNroFinal() > rs.getInt(2)) {
                                nroFinal = bairro.getNroFinal();
                                changedNumbers = true;
                            }
                        }

                        // Closes the prepared statement through the result set, then the result
                        // set itself.
                        rs.getStatement().close();
                        rs.close();

                        String sql_;

                        // References are moved before the delete below, so no imovel or
                        // notification row is left pointing at the removed link id.
                        sql_ = "update imovel set id_bairrologradouro = ? where id_bairrologradouro = ?";
                        ps = c.prepareStatement(sql_);
                        ps.setInt(1, mesclar.getIdBairroLogradouro());
                        ps.setInt(2, bairro.getIdBairroLogradouro());
                        ps.executeUpdate();
                        ps.close();

                        // atualizando as notificações
                        sql_ = "update issqn_notificacao set id_bairrologradouro = ? where id_bairrologradouro = ?";
                        ps = c.prepareStatement(sql_);
                        ps.setInt(1, mesclar.getIdBairroLogradouro());
                        ps.setInt(2, bairro.getIdBairroLogradouro());
                        ps.executeUpdate();
                        ps.close();

                        // excluindo o aninhamento BL
                        sql = "delete from bairro_logradouro where id_bairrologradouro = " + bairro.getIdBairroLogradouro();
                        Statement s = c.createStatement();
                        s.executeUpdate(sql);
                        s.close();

                        // verificando os números inicial e nro final
                        if (changedNumbers) {
                            if (nroInicial != null && nroFinal != null) {
                                sql = "UPDATE BAIRRO_LOGRADOURO SET NR_INICIAL=" + nroInicial + ", NR_FINAL=" + nroFinal
                                        + " WHERE ID_BAIRROLOGRADOURO=" + mesclar.getIdBairroLogradouro();
                                s = c.createStatement();
                                s.executeUpdate(sql);
                            } else if (nroInicial != null) {
                                sql = "UPDATE BAIRRO_LOGRADOURO SET NR_INICIAL=" + nroInicial + " WHERE ID_BAIRROLOGRADOURO="
                                        + mesclar.getIdBairroLogradouro();
                                s = c.createStatement();
                                s.executeUpdate(sql);
                            } else if (nroFinal != null) {
                                sql = "UPDATE BAIRRO_LOGRADOURO SET NR_FINAL=" + nroFinal + " WHERE ID_BAIRROLOGRADOURO="
                                        + mesclar.getIdBairroLogradouro();
                                s = c.createStatement();
                                s.executeUpdate(sql);
                            }
                        }
                    }
                }
                // The progress window is closed before the final confirmation. Declining leaves
                // the work uncommitted, and the finally block rolls it back, leaving the dialog
                // open.
                dlg_.dispose();
                if (Util.confirmado("Tem certeza que deseja EFETIVAR AS ALTERAÇÕES?" + "\nNão será possível reverter as alterações.")) {
                    c.commit();
                    Util.mensagemInformacao("Alterações efetivadas com sucesso!");
                    dispose();
                }
            } finally {
                dlg_.dispose();
                // The rollback runs on every path. After a successful commit there is nothing left
                // for it to undo; after an exception or a refusal it discards every update and
                // delete from this run.
                c.rollback();
                c.close();
            }

        } catch (Exception ex) {
            Util.erro("Falha ao mesclar registros.", ex);
        }
    }

    /**
     * Model whose column-1 writes, outside iniciando, go through the merge logic instead of being
     * stored directly.
     */
    private EddyTableModel getModel() {
        return new EddyTableModel() {

            @Override
            public void setValueAt(Object obj, int row, int cell) {
                // Column 0, and any write while iniciando is true, is stored as is.
                if (iniciando || cell != 1) {
                    super.setValueAt(obj, row, cell);
                } else {

                    // se estiver selecionando a si mesmo
                    if (obj != null && obj.equals(getValueAt(row, 0))) {
                        super.setValueAt(null, row, cell);
                        this.fireTableCellUpdated(row, cell);
                        anterior = null;
                    } else {
                        // When the target changes from an earlier non-null one, the user may move
                        // every row that shared the old target. The second selecionar call always
                        // follows and performs the actual assignment, using the row's own entity
                        // as anterior.
                        if (anterior != null && !anterior.equals(obj)) {
                            if (Util.confirmado("Deseja alterar as seleções semelhantes?")) {
                                selecionar((EntBairroLogradouro) this.getValueAt(row, 0), anterior, (EntBairroLogradouro) obj);
                            }
                        }

                        // The assignment is written through the rows by selecionar, not by
                        // super.setValueAt. A null choice reaches selecionar with a null selecao,
                        // which returns without any change.
                        selecionar((EntBairroLogradouro) this.getValueAt(row, 0), (EntBairroLogradouro) this.getValueAt(row, 0),
                                (EntBairroLogradouro) obj);
                    }
                }
            }

        };
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new JLabel();
        jButton2 = new JButton();
        jButton1 = new JButton();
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

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Mesclar bairros");

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/img/atencao_48.png"))); // NOI18N
        jLabel1.setToolTipText("ATENÇÃO!");

        jButton2.setFont(new Font("Dialog", Font.PLAIN, 12));
        jButton2.setText("F7 - Fechar");
        jButton2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }

        });

        jButton1.setFont(new Font("Dialog", Font.PLAIN, 12));
        jButton1.setText("F6 - Aplicar");
        jButton1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }

        });

        jTable1.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Installs the custom model from getModel; the constructor later casts jTable1's model to
        // EddyTableModel on this basis.
        jTable1.setModel(getModel());
        jTable1.setToolTipText("Clique duas vezes para desmarcar");
        jTable1.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                jTable1MouseClicked(evt);
            }

        });
        jScrollPane1.setViewportView(jTable1);

        jScrollPane2.setBorder(null);

        jTextPane1.setContentType("text/html");
        jTextPane1.setEditable(false);
        jTextPane1.setFont(new Font("Dialog", Font.PLAIN, 11));
        jTextPane1.setText("<html>\n  <head>\n  </head>\n  <body>\n    <p style=\"margin-top: 0; font: inherited; font-size: 11;\">\nO sistema pré-seleciona alguns itens através de um algoritmo de semelhança, mas é de responsabilidade do usuário verificar a consistência das alterações antes de prosseguir. Precisão: 75% de similaridade. <br><b>Qualquer alteração efetivada por essa janela não poderá ser desfeita!</b>\n    </p>\n  </body>\n</html>\n");
        jTextPane1.setOpaque(false);
        jScrollPane2.setViewportView(jTextPane1);

        jLabel3.setFont(new Font("Dialog", Font.PLAIN, 9));
        jLabel3.setText("Pressione F9 para pesquisar na coluna mesclar");

        jLabel4.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel4.setText("Pesquisar:");

        txtPesquisar.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtPesquisar.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                txtPesquisarKeyPressed(evt);
            }

        });

        btnResultadoAnterior.setText("<");
        btnResultadoAnterior.setToolTipText("Resultado anterior");
        btnResultadoAnterior.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnResultadoAnteriorActionPerformed(evt);
            }

        });

        btnResultadoProximo.setText(">");
        btnResultadoProximo.setToolTipText("Próximo resultado");
        btnResultadoProximo.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnResultadoProximoActionPerformed(evt);
            }

        });

        jButton3.setFont(new Font("Dialog", Font.PLAIN, 11));
        jButton3.setText("Remover Todas Seleções");
        jButton3.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }

        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup().addContainerGap().addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jScrollPane1,
                                GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 704, Short.MAX_VALUE).addGroup(
                                GroupLayout.Alignment.LEADING,
                                layout.createSequentialGroup().addComponent(jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(
                                        jScrollPane2,
                                        GroupLayout.DEFAULT_SIZE,
                                        652,
                                        Short.MAX_VALUE)).addGroup(
                                layout.createSequentialGroup().addComponent(jLabel4).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(
                                        txtPesquisar,
                                        GroupLayout.PREFERRED_SIZE,
                                        117,
                                        GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(
                                        btnResultadoAnterior).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(
                                        btnResultadoProximo).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 62, Short.MAX_VALUE).addComponent(
                                        jButton3).addGap(25, 25, 25).addComponent(jButton1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(
                                        jButton2)).addComponent(jLabel3)).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap().addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(jLabel1,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE).addComponent(jScrollPane2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane1,
                        GroupLayout.DEFAULT_SIZE,
                        389,
                        Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabel3).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jButton2).addComponent(jButton1).addComponent(
                                jButton3).addComponent(jLabel4).addComponent(txtPesquisar,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE).addComponent(btnResultadoAnterior).addComponent(btnResultadoProximo)).addContainerGap()));
        pack();
    }//GEN-END:initComponents

    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        eventoF7();
    }//GEN-LAST:event_jButton2ActionPerformed

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        eventoF6();
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Only double-clicks act. selecao is the clicked row's current target. Yes clears every row
     * that targets it; No clears just this row. iniciando is raised so these writes are stored
     * directly. If the row has no target, the Yes loop finds no matching rows and clears nothing.
     */
    private void jTable1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jTable1MouseClicked
        if (jTable1.getSelectedRow() != -1) {
            EntBairroLogradouro selecao = (EntBairroLogradouro) mdl.getCellAt(jTable1.getSelectedRow(), 1).getData();
            try {
                iniciando = true;

                if (evt.getClickCount() == 2) {

                    if (Util.confirmado("Deseja remover as seleções semelhantes?")) {

                        for (EntBairroLogradouro Bairro : cacheBairroLogradouro) {
                            Row r = mapaEntidade.get(Bairro);
                            if (r.getCell(1).getData() != null && r.getCell(1).getData().equals(selecao)) {
                                r.getCell(1).setData(null);
                            }
                            mdl.fireTableDataChanged();
                        }
                    } else {
                        // With iniciando raised, this null goes straight to the cell instead of
                        // through selecionar.
                        mdl.setValueAt(null, jTable1.getSelectedRow(), 1);
                        mdl.fireTableCellUpdated(jTable1.getSelectedRow(), 1);
                    }
                }
            } finally {
                // Reset on every path so later user edits are handled interactively again.
                iniciando = false;
            }
        }
    }//GEN-LAST:event_jTable1MouseClicked

    private void txtPesquisarKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtPesquisarKeyPressed
        // Enter in the search field runs the same forward search as the ">" button.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            btnResultadoProximoActionPerformed(null);
        }
    }//GEN-LAST:event_txtPesquisarKeyPressed

    /**
     * Searches upward from the row above the selection for a column-0 text containing the search
     * text, ignoring case. With no selection the loop starts at -1 and does not run. An empty
     * search text matches the first row checked. The search does not wrap around.
     */
    private void btnResultadoAnteriorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnResultadoAnteriorActionPerformed
        for (int i = jTable1.getSelectedRow() - 1; i >= 0; --i) {
            if (mdl.getCellAt(i, 0).getData().toString().toLowerCase().indexOf(txtPesquisar.getText().toLowerCase()) != -1) {
                jTable1.getSelectionModel().setSelectionInterval(i, i);
                jTable1.scrollRectToVisible(jTable1.getCellRect(i, 0, true));
                return;
            }
        }

        Util.mensagemInformacao("Nenhum resultado encontrado!");
    }//GEN-LAST:event_btnResultadoAnteriorActionPerformed

    private void btnResultadoProximoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnResultadoProximoActionPerformed
        // Starts at row 0 when nothing is selected, otherwise at the next row, and stops at the
        // last row without wrapping.
        for (int i = jTable1.getSelectedRow() == -1 ? 0 : jTable1.getSelectedRow() + 1; i < mdl.getRowCount(); i++) {
            if (mdl.getCellAt(i, 0).getData().toString().toLowerCase().indexOf(txtPesquisar.getText().toLowerCase()) != -1) {
                jTable1.getSelectionModel().setSelectionInterval(i, i);
                jTable1.scrollRectToVisible(jTable1.getCellRect(i, 0, true));
                return;
            }
        }

        Util.mensagemInformacao("Nenhum resultado encontrado!");
    }//GEN-LAST:event_btnResultadoProximoActionPerformed

    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        // Yes clears the target of every cached entity in one pass and refreshes the table once.
        if (Util.confirmado("Deseja remover todas as seleções semelhantes?")) {

            for (EntBairroLogradouro bairro : cacheBairroLogradouro) {
                Row r = mapaEntidade.get(bairro);
                r.getCell(1).setData(null);
            }

            mdl.fireTableDataChanged();
        } else {
            mdl.setValueAt(null, jTable1.getSelectedRow(), 1);
            mdl.fireTableCellUpdated(jTable1.getSelectedRow(), 1);
        }
    }//GEN-LAST:event_jButton3ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnResultadoAnterior;
    private JButton btnResultadoProximo;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTable jTable1;
    private JTextPane jTextPane1;
    private JTextField txtPesquisar;
    // End of variables declaration//GEN-END:variables

}
