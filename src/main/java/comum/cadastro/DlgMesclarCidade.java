/*
 * Lists every city of the CIDADE table, suggests which similarly named city of the same UF each
 * one should be merged into, lets the user edit those choices, and on F6 moves bairros,
 * logradouros and other tables' city references onto the chosen city before deleting the source
 * city. The constructor shows a progress dialog; once it opens, a background thread loads the
 * cache, builds one table row per city and runs the similarity pass. Every method reaches a city's
 * row through mapaEntidade, and column 1 of that row holds the merge target or null. The flag
 * iniciando switches off the custom setValueAt logic during loading and bulk clearing. The merge
 * runs in one transaction that is committed only after a second confirmation; anything not
 * committed is rolled back in the finally block.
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DlgMesclarCidade extends HotkeyDialog {

    /**
     * Supplies the connections; each novaTransacao call opens the transaction used by a load or by
     * a merge.
     */
    private Acesso acesso;
    /**
     * The loaded cities, first in NOME order from the query and then re-sorted case-insensitively
     * by selecionarSimilares. The passes over rows, the clearing and the merge all follow this
     * order.
     */
    private List<EntCidade> cacheCidade = new ArrayList<EntCidade>();
    /**
     * Holds the same entities in query order and backs the combo editor. The F9 search relies on
     * its indices matching the combo's item indices.
     */
    private Vector<EntCidade> cacheCombo = new Vector<EntCidade>();
    /**
     * Maps each city to its table row; lookups go through EntCidade's equals and hashCode.
     * selecionar, the merge and the clearing handlers all assume every cached city has an entry.
     */
    private Map<EntCidade, Row> mapaEntidade = new HashMap<EntCidade, Row>();
    private DlgProgresso dlg;
    private EddyTableModel mdl;
    private JComboBox txtMesclar = new JComboBox();
    /**
     * Column 1 value of the row last selected, captured by the selection listener before the combo
     * editor commits. setValueAt uses it to find other rows that pointed at the same old target,
     * and sets it to null when a row is cleared by choosing itself.
     */
    private EntCidade anterior;
    /**
     * While true, setValueAt stores values as given and skips the confirmation and retargeting
     * logic.
     */
    private boolean iniciando;

    public DlgMesclarCidade(java.awt.Window parent, Acesso acesso) {
        super(parent, true);
        setModal(true);
        initComponents();
        setLocationRelativeTo(parent);
        this.acesso = acesso;
        // The cast holds because initComponents installed the anonymous model built by getModel.
        mdl = (EddyTableModel) jTable1.getModel();
        iniciarTabela();
        dlg = new DlgProgresso(this);
        dlg.setIndeterminado(true);
        // A close request on the progress dialog throws a RuntimeException whose message says the
        // window closes on its own; the loader thread disposes it in its finally block.
        dlg.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                throw new RuntimeException("A janela será fechada automaticamente.");
            }
        });
        dlg.getLabel().setText("Processando informações...");
        dlg.setIndeterminado(true);
        // The steps must run in this order: rows need the cache, and selecionarSimilares looks
        // rows up in mapaEntidade. The finally block clears iniciando and disposes the progress
        // dialog even when a step throws, so the table becomes editable either way.
        final Thread carga = new Thread() {
            @Override
            public void run() {
                try {
                    iniciando = true;
                    criarCacheCidade();
                    preencherCidades();
                    selecionarSimilares();
                } finally {
                    iniciando = false;
                    dlg.dispose();
                }
            }
        };
        // The load starts only once the progress dialog has opened, so the dispose in the thread's
        // finally always comes after the dialog is shown.
        dlg.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                carga.start();
            }
        });
        dlg.setVisible(true);
    }

    private void iniciarTabela() {
        txtMesclar.setFont(new Font("Dialog", 0, 11));

        // F9 in the combo editor asks for text and selects the first city in cacheCombo whose text
        // contains it, ignoring case. For example, "paulo" picks the first name containing "Paulo"
        // in NOME order. No match clears the selection to index -1, and cancelling the prompt
        // leaves the selection as it was.
        txtMesclar.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_F9) {
                    CharSequence pesquisar = JOptionPane.showInputDialog(DlgMesclarCidade.this, "Pesquisar por:", "Pesquisar", JOptionPane.PLAIN_MESSAGE);
                    if (pesquisar == null) {
                        return;
                    }
                    for (int i = 0; i < cacheCombo.size(); i++) {
                        if (cacheCombo.get(i).toString().toLowerCase().indexOf(pesquisar.toString().toLowerCase()) != -1) {
                            txtMesclar.setSelectedIndex(i);
                            return;
                        }
                    }
                    txtMesclar.setSelectedIndex(-1);
                }
            }
        });
        // With single selection, every selection change records the row's current target in
        // anterior before any edit of that row is committed.
        jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (jTable1.getSelectedRow() != -1) {
                    anterior = (EntCidade) mdl.getValueAt(jTable1.getSelectedRow(), 1);
                }
            }
        });
        // Column 0 holds the city itself and column 1 its merge target.
        Column c = new Column();
        c.setColumn("Cidade");
        c.setAlign(JTextField.LEFT);
        mdl.addColumn(c);

        c = new Column();
        c.setColumn("Mesclar com");
        c.setAlign(JTextField.LEFT);
        mdl.addColumn(c);

        for (int i = 0; i < jTable1.getColumnModel().getColumnCount(); i++) {
            jTable1.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }
        // Column 1 is edited through the combo, so a target can only be one of the cached cities.
        jTable1.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(txtMesclar));

    }

    /**
     * Scores how much of a name is digits: it keeps the digit characters, parses them as a Long
     * and reprints the number, which drops leading zeros, then returns digitLength / textLength -
     * 1. For "rua 12" this is 2/6 - 1 ≈ -0.667. For "007" it is 1/3 - 1, and for "123" it is 0.
     * Without digits it returns 0, so the result lies in (-1, 0]. More digits than a long holds
     * make the Long constructor throw NumberFormatException.
     */
    public double getNumFact(String texto) {
        StringBuffer digitos = new StringBuffer();
        for (int i = 0; i < texto.length(); i++) {
            if (texto.charAt(i) >= '0' && texto.charAt(i) <= '9') {
                digitos.append(texto.charAt(i));
            }
        }

        if (digitos.length() == 0) {
            return 0D;
        }
        return (double) new Long(digitos.toString()).toString().length() / (double) texto.length() - 1;
    }

    /**
     * Reloads both caches from one query ordered by NOME, passing UF through Util.extrairStr. Any
     * failure is reported by Util.erro and swallowed, which can leave the caches partly filled.
     * The connection is closed in the finally block.
     */
    private void criarCacheCidade() {
        try {
            Connection conexao = acesso.novaTransacao();
            try {
                cacheCidade.clear();
                cacheCombo.clear();
                String sql = "select "
                        + "ID_CIDADE, NOME, UF from CIDADE "
                        + "order by 2";
                ResultSet rs = conexao.createStatement().executeQuery(sql);
                while (rs.next()) {
                    EntCidade entCidade = new EntCidade();
                    entCidade.setId_cidade(rs.getInt(1));
                    entCidade.setNome(rs.getString(2));
                    entCidade.setUf(Util.extrairStr(rs.getString(3)));

                    cacheCidade.add(entCidade);
                    cacheCombo.add(entCidade);
                }
            } finally {
                conexao.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao criar cache de Cidades.", ex);
        }
    }

    /**
     * Retargets column 1 when a row's choice changes. Every row except item that pointed at
     * anterior now points at selecao; selecao's own row is cleared so a destination is never
     * itself merged elsewhere; anterior's row then points at selecao. If either argument is null
     * it returns without any change. Example: with A→X and B→X, changing A to Y gives
     * selecionar(A, X, Y): B→Y, Y cleared, X→Y. setValueAt then calls selecionar(A, A, Y), which
     * sends rows that pointed at A to Y and sets A→Y.
     */
    public void selecionar(EntCidade item, EntCidade anterior, EntCidade selecao) {
        if (anterior == null || selecao == null) {
            return;
        }
        for (EntCidade cidadeItem : cacheCidade) {
            if (cidadeItem.equals(item)) {
                continue;
            }
            Row r = mapaEntidade.get(cidadeItem);
            if (r.getCell(1).getData() != null && r.getCell(1).getData().equals(anterior)) {
                r.setCellData(1, selecao);
            }
        }
        // selecao must be a cached city, because mapaEntidade.get returns the row to be cleared.
        mapaEntidade.get(selecao).setCellData(1, null);
        if (anterior != null) {
            mapaEntidade.get(anterior).setCellData(1, selecao);
        }
        mdl.fireTableDataChanged();
    }

    /**
     * Gives the combo the cacheCombo vector, then adds one row per cached city. Column 0 gets a
     * pale yellow background and is read-only, and column 1 stays editable. Each row is registered
     * in mapaEntidade, and an insert event is fired for it.
     */
    private void preencherCidades() {
        txtMesclar.setModel(new DefaultComboBoxModel(cacheCombo));
        mdl.clearRows(true);
        for (int i = 0; i < cacheCidade.size(); i++) {
            Row r = mdl.addRow();
            r.setCellData(0, cacheCidade.get(i));
            r.getCell(0).setBackground(new Color(255, 255, 204));
            r.getCell(0).setEditable(false);
            r.getCell(1).setEditable(true);
            mapaEntidade.put(cacheCidade.get(i), r);
            mdl.fireTableRowsInserted(i, i);
        }
    }

    /**
     * Suggests targets by comparing only neighbours after a case-insensitive sort by name (a null
     * name sorts as ""). Similar names must therefore sort next to each other to be paired.
     */
    private void selecionarSimilares() {
        Collections.sort(cacheCidade, new Comparator<EntCidade>() {
            @Override
            public int compare(EntCidade o1, EntCidade o2) {
                String nome1 = o1.getNome() == null ? "" : o1.getNome().toLowerCase();
                String nome2 = o2.getNome() == null ? "" : o2.getNome().toLowerCase();
                return nome1.compareTo(nome2);
            }
        });
        Set<EntCidade> sugeridas = new HashSet<EntCidade>();
        // The progress bar becomes determinate and counts one step per adjacent pair, size - 1 in
        // all. With zero or one city the loop body never runs.
        dlg.setIndeterminado(false);
        dlg.setRedesenharNoProgresso(false);
        dlg.setMaxProgress(cacheCidade.size() - 1);
        Map<EntCidade, List<EntCidade>> mapaSelecao = new HashMap<EntCidade, List<EntCidade>>(); 
        for (int i = 0; i < cacheCidade.size() - 1; i++) {
            dlg.setProgress(i);
            EntCidade cidade = cacheCidade.get(i);
            EntCidade proxima = cacheCidade.get(i + 1);

            // A pair is skipped when both entries are the same city, when proxima is already in
            // sugeridas, or when the trimmed UFs differ, ignoring case.
            if (proxima.equals(cidade) || sugeridas.contains(proxima) || !proxima.getUf().trim().toLowerCase().equals(cidade.uf.trim().toLowerCase())) {
                continue;
            }
            String nomeCidade = cidade.getNome().toLowerCase();
            String nomeProxima = proxima.getNome().toLowerCase();
            // semPos is 1 plus the Util.checkStrings result for the two lower-cased names.
            double semPos = 1 + Util.checkStrings(nomeProxima, nomeCidade);

            // The test works out to semPos × (1 + f1 + f2), where f is getNumFact of each name, so
            // digits lower the score. With semPos 0.9 and no digits, 0.9 > 0.75 and the pair is
            // suggested. If "rua 12" is one of the names, 0.9 × (1 - 0.667) ≈ 0.3 and it is not.
            if (semPos + ((semPos * getNumFact(nomeProxima)) + (semPos * getNumFact(nomeCidade))) > 0.75D) {
                sugeridas.add(cidade);
                // cidade points at its next neighbour, so a run of similar names first forms a
                // chain A→B→C. mapaSelecao records, for each target, the cities pointing at it.
                mapaEntidade.get(cidade).setCellData(1, proxima);
                //Vinculando a seleção para facilitar a junção sequencial de itens
                List<EntCidade> selecionando = mapaSelecao.get(proxima);
                if (selecionando == null) {
                    selecionando = new ArrayList<EntCidade>(1);
                    mapaSelecao.put(proxima, selecionando);
                }
                selecionando.add(cidade);
            } else {
                // A city that is not suggested is set to null explicitly, overwriting any earlier
                // value in its cell.
                mapaEntidade.get(cidade).setCellData(1, null);
            }
        }
        sugeridas = null;
        dlg.setIndeterminado(true);
        // Flattens the chains in sorted order. For a run A,B,C,D, the first pass gives A→B, B→C
        // and C→D. At B, its sources [A] move to C, giving A→C. At C, its sources [B,A] move to D.
        // Every city then points at D, and D, which has no target, stays unmerged.
        for (EntCidade cidadeItem : cacheCidade) {
            Row r = mapaEntidade.get(cidadeItem);
            if (r.getCell(1).getData() != null) {
                //Se a cidade atual é destino em outras seleções, então deve vincular todas elas ao destino da atual (evitando encadeamento)
                List<EntCidade> lst = mapaSelecao.get(cidadeItem);
                if (lst != null) {
                    List<EntCidade> lstDestino = mapaSelecao.get(r.getCell(1).getData());
                    if(lstDestino == null){
                        lstDestino = new ArrayList<EntCidade>();
                        mapaSelecao.put((EntCidade)r.getCell(1).getData(), lstDestino);
                    }
                    for(EntCidade cidadeOrigem: lst){
                        Row rOrigem = mapaEntidade.get(cidadeOrigem);
                        rOrigem.setCellData(1, r.getCell(1).getData());
                        lstDestino.add(cidadeOrigem);
                    }
                    // The list is emptied once its entries have moved to the destination's list,
                    // so a later step never moves them again.
                    lst.clear();
                }
            }
        }
        mdl.fireTableDataChanged();
    }

    @Override
    protected void eventoF7() {
        dispose();
    }

    /**
     * Counts the rows whose column 1 holds a target, one progress step per city to be merged.
     */
    private int getCountMesclar() {
        int count = 0;
        for (EntCidade cidadeItem : cacheCidade) {
            Row r = mapaEntidade.get(cidadeItem);
            EntCidade mesclar = (EntCidade) r.getCell(1).getData();
            if (mesclar != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Runs the merge inside one transaction and asks twice for confirmation, once before starting
     * and once before committing.
     */
    @Override
    protected void eventoF6() {
        if (!Util.confirmado("Tem certeza que deseja mesclar os registros?")) {
            return;
        }
        try {
            Connection conexao = acesso.novaTransacao();
            // The progress dialog is built from getCountMesclar, and each merged city advances it
            // by one.
            DlgProgresso dlgMescla = new DlgProgresso(this, 1, getCountMesclar());
            dlgMescla.getLabel().setText("Mesclando registros...");
            dlgMescla.setProgress(0);
            dlgMescla.setVisible(true);

            try {
                // These four foreign keys are dropped so that logradouro and bairro keys and city
                // ids can be rewritten while referencing rows still hold the old pairs; they are
                // re-created after the loop with ON UPDATE CASCADE.
                String sql = "alter table divida_requerente drop constraint \"fk_id_logradouro\"";
                Statement stmt = conexao.createStatement();
                stmt.executeUpdate(sql);

                sql = "alter table divida_endereco drop constraint \"fk_id_logradouro\"";
                stmt = conexao.createStatement();
                stmt.executeUpdate(sql);

                sql = "alter table divida_endereco drop constraint \"fk_logradouro_c\"";
                stmt = conexao.createStatement();
                stmt.executeUpdate(sql);

                sql = "alter table bairro_logradouro drop constraint \"fk_bairro\"";
                stmt = conexao.createStatement();
                stmt.executeUpdate(sql);

                // Only rows with a target are processed; each source city is merged into its
                // target and then deleted.
                for (EntCidade cidade : cacheCidade) {
                    Row r = mapaEntidade.get(cidade);
                    EntCidade mesclar = (EntCidade) r.getCell(1).getData();
                    if (mesclar == null) {
                        continue;
                    }
                    dlgMescla.setProgress(dlgMescla.getProgress() + 1);

                    sql = "select ID_BAIRRO from BAIRRO where ID_CIDADE = " + cidade.getId_cidade();
                    ResultSet rs = conexao.createStatement().executeQuery(sql);
                    while (rs.next()) {
                        // When the target city already has a bairro with the same id, the moved
                        // bairro gets the target's max ID_BAIRRO + 1; otherwise it keeps its id.
                        // For example, source bairro 3 goes to 6 if the target has 1..5, and stays
                        // 3 if the target has only 1 and 2.
                        if (acesso.getPrimeiroValorInt(conexao, "select count(1) from bairro where id_cidade = " + mesclar.getId_cidade() + " and id_bairro = " + rs.getInt(1)) != 0) {
                            sql = "update BAIRRO set ID_BAIRRO = (select max(ID_BAIRRO) + 1 from BAIRRO where ID_CIDADE = " + mesclar.getId_cidade() + "), ID_CIDADE = " + mesclar.getId_cidade() + " where ID_BAIRRO = " + rs.getInt(1) + " and ID_CIDADE = " + cidade.getId_cidade();
                        } else {
                            sql = "update BAIRRO set ID_BAIRRO = " + rs.getInt(1) + ", ID_CIDADE = " + mesclar.getId_cidade() + " where ID_BAIRRO = " + rs.getInt(1) + " and ID_CIDADE = " + cidade.getId_cidade();
                        }
                        stmt = conexao.createStatement();
                        stmt.executeUpdate(sql);
                        stmt.close();
                    }
                    rs.getStatement().close();
                    sql = "select ID_LOGRADOURO from LOGRADOURO where ID_CIDADE = " + cidade.getId_cidade();
                    rs = conexao.createStatement().executeQuery(sql);
                    while (rs.next()) {
                        // Logradouros follow the same rule as bairros: they keep their id unless
                        // the target already uses it, in which case they get the target's max
                        // ID_LOGRADOURO + 1.
                        if (acesso.getPrimeiroValorInt(conexao, "select count(1) from LOGRADOURO where id_cidade = " + mesclar.getId_cidade() + " and ID_LOGRADOURO = " + rs.getInt(1)) != 0) {
                            sql = "update LOGRADOURO set ID_LOGRADOURO = (select max(ID_LOGRADOURO) + 1 from LOGRADOURO where ID_CIDADE = " + mesclar.getId_cidade() + "), ID_CIDADE = " + mesclar.getId_cidade() + " where ID_LOGRADOURO = " + rs.getInt(1) + " and ID_CIDADE = " + cidade.getId_cidade();
                        } else {
                            sql = "update LOGRADOURO set ID_LOGRADOURO = " + rs.getInt(1) + ", ID_CIDADE = " + mesclar.getId_cidade() + " where ID_LOGRADOURO = " + rs.getInt(1) + " and ID_CIDADE = " + cidade.getId_cidade();
                        }
                        stmt = conexao.createStatement();
                        stmt.executeUpdate(sql);
                        stmt.close();
                    }
                    rs.getStatement().close();

                    // These subqueries number any bairro or logradouro still tied to the source
                    // city from the target's max + 1, or from 1 when the target has none, because
                    // coalesce turns the max of no rows into 0.
                    String sql_id_bairro = "(select coalesce(max(b.id_bairro), 0) + 1 from bairro b where b.id_cidade = ?)";
                    String sql_id_logradouro = "(select coalesce(max(b.id_logradouro), 0) + 1 from logradouro b where b.id_cidade = ?)";
                    String[] sqls = {
                        "update bairro set id_bairro = " + sql_id_bairro + ", id_cidade = ? where id_cidade = ?",
                        "update logradouro set id_logradouro = " + sql_id_logradouro + ", id_cidade = ? where id_cidade = ?",
                        // Agora para o restante dos sqls
                        "update cemiterio set cidade_id_cidade = ? where cidade_id_cidade = ?",
                        "update cemiterio_causa_exumacao set cidade_id_cidade = ? where cidade_id_cidade = ?",
                        "update cemiterio_causa_morte set cidade_id_cidade = ? where cidade_id_cidade = ?",
                        "update contabil_orgao set id_cidade = ? where id_cidade = ?",
                        "update divida_endereco set id_cidade = ? where id_cidade = ?",
                        "update divida_endereco set id_cidade_c = ? where id_cidade_c = ?",
                        "update divida_requerente set id_cidade = ? where id_cidade = ?",
                        "update forum set id_cidade = ? where id_cidade = ?",
                        "update iptu_imovel set id_cidade = ? where id_cidade = ?",
                        "update iptu_secao set id_cidade = ? where id_cidade = ?",
                        "update issqn_conselho_regional set id_cidade = ? where id_cidade = ?",
                        "update pessoa set id_cidade_nasc = ? where id_cidade_nasc = ?",
                        "update pessoa set id_cidade_eleitor = ? where id_cidade_eleitor = ?",
                        "update pessoa set id_origem_migracao = ? where id_origem_migracao = ?"
                    };
                    // Statements 0 and 1 have an extra placeholder inside the subquery. For them,
                    // ?1 and ?2 are the target and ?3 is the source. For all the others, ?1 is the
                    // target and ?2 the source.
                    for (int i = 0; i < sqls.length; i++) {
                        String sqlAtual = sqls[i];
                        PreparedStatement ps = conexao.prepareStatement(sqlAtual);
                        int j = 1;
                        switch (i) {
                            case 0:
                            case 1:
                                //Casos em que existe uma subquery antes, onde deve setar a cidade de destino
                                ps.setInt(j++, mesclar.getId_cidade());
                                break;
                            default:
                                //Demais valores
                                break;
                        }
                        //Cidade de destino
                        ps.setInt(j++, mesclar.getId_cidade());
                        //Cidade de origem
                        ps.setInt(j++, cidade.getId_cidade());
                        try {
                            ps.executeUpdate();
                        } catch (Exception ex) {
                            System.out.println(ps.toString());
                            throw new RuntimeException(ex);
                        }
                        ps.close();
                    }
                    // The source city is deleted only after all listed references have been moved
                    // to the target.
                    sql = "delete from cidade where id_cidade = " + cidade.getId_cidade();
                    stmt = conexao.createStatement();
                    stmt.executeUpdate(sql);
                }

                sql = "alter table divida_requerente "
                        + "add CONSTRAINT \"fk_id_logradouro\" "
                        + "FOREIGN KEY (\"id_logradouro\", \"id_cidade\") "
                        + "REFERENCES \"public\".\"logradouro\"(\"id_logradouro\", \"id_cidade\") on update cascade";
                stmt = conexao.createStatement();
                stmt.executeUpdate(sql);

                sql = "alter table divida_endereco "
                        + "add CONSTRAINT \"fk_id_logradouro\" "
                        + "FOREIGN KEY (\"id_logradouro\", \"id_cidade\") "
                        + "REFERENCES \"public\".\"logradouro\"(\"id_logradouro\", \"id_cidade\") on update cascade";
                stmt = conexao.createStatement();
                stmt.executeUpdate(sql);

                sql = "alter table divida_endereco "
                        + "add CONSTRAINT \"fk_logradouro_c\" "
                        + "FOREIGN KEY (\"id_logradouro_c\", \"id_cidade_c\") "
                        + "REFERENCES \"public\".\"logradouro\"(\"id_logradouro\", \"id_cidade\") on update cascade";
                stmt = conexao.createStatement();
                stmt.executeUpdate(sql);

                sql = "alter table bairro_logradouro "
                        + "add CONSTRAINT \"fk_bairro\" "
                        + "FOREIGN KEY (\"id_logradouro\", \"id_cidade\") "
                        + "REFERENCES \"public\".\"logradouro\"(\"id_logradouro\", \"id_cidade\") on update cascade";
                stmt = conexao.createStatement();
                stmt.executeUpdate(sql);

                // The progress dialog closes before the final question. Declining skips the
                // commit, so the finally block's rollback discards every change, including the
                // constraint changes, and the dialog stays open.
                dlgMescla.dispose();
                if (Util.confirmado("Tem certeza que deseja EFETIVAR AS ALTERAÇÕES?\nNão será possível reverter as alterações.")) {
                    conexao.commit();
                    Util.mensagemInformacao("Alterações efetivadas com sucesso!");
                    dispose();
                }
            } finally {
                dlgMescla.dispose();
                conexao.rollback();
                conexao.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao mesclar registros.", ex);
        }
    }

    /**
     * Builds the table model. When not loading, an edit to column 1 either clears the row
     * (choosing the row's own city) or goes through selecionar. When the old target differs from
     * the new value and the user agrees, rows sharing the old target are moved first; then the
     * row's own city is passed as anterior so the row itself is retargeted. A null value makes
     * selecionar return without changing anything. Column 0 edits and edits while iniciando is set
     * are stored as given.
     */
    private EddyTableModel getModel() {
        return new EddyTableModel() {
            @Override
            public void setValueAt(Object valor, int row, int cell) {
                if (!iniciando && cell == 1) {
                    if (valor != null && valor.equals(getValueAt(row, 0))) {
                        super.setValueAt(null, row, cell);
                        fireTableCellUpdated(row, cell);
                        anterior = null;
                    } else {
                        if (anterior != null && !anterior.equals(valor) && Util.confirmado("Deseja alterar as seleções semelhantes?")) {
                            selecionar((EntCidade) getValueAt(row, 0), anterior, (EntCidade) valor);
                        }
                        selecionar((EntCidade) getValueAt(row, 0), (EntCidade) getValueAt(row, 0), (EntCidade) valor);
                    }
                } else {
                    super.setValueAt(valor, row, cell);
                }
            }
        };
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jButton2 = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTextPane1 = new javax.swing.JTextPane();
        jButton3 = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        txtPesquisar = new javax.swing.JTextField();
        btnResultadoAnterior = new javax.swing.JButton();
        btnResultadoProximo = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Mesclar cidades");

        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atencao_48.png"))); // NOI18N
        jLabel1.setToolTipText("ATENÇÃO!");

        jButton2.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton2.setText("F7 - Fechar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton1.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton1.setText("F6 - Aplicar");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jTable1.setFont(new java.awt.Font("Dialog", 0, 11));
        // This model is the one the constructor later casts and keeps in mdl.
        jTable1.setModel(getModel());
        jTable1.setToolTipText("Clique duas vezes para desmarcar");
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTable1MouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jTable1);

        jScrollPane2.setBorder(null);

        jTextPane1.setContentType("text/html");
        jTextPane1.setEditable(false);
        jTextPane1.setFont(new java.awt.Font("Dialog", 0, 11));
        jTextPane1.setText("<html>\n  <head>\n  </head>\n  <body>\n    <p style=\"margin-top: 0; font: inherited; font-size: 11;\">\nO sistema pré-seleciona alguns itens através de um algoritmo de semelhança, mas é de responsabilidade do usuário verificar a consistência das alterações antes de prosseguir. Precisão: 75% de similaridade. <br><b>Qualquer alteração efetivada por essa janela não poderá ser desfeita!</b>\n    </p>\n  </body>\n</html>\n");
        jTextPane1.setOpaque(false);
        jScrollPane2.setViewportView(jTextPane1);

        jButton3.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton3.setText("Remover Todas Seleções");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Pesquisar:");

        txtPesquisar.setFont(new java.awt.Font("Dialog", 0, 11));
        txtPesquisar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtPesquisarKeyPressed(evt);
            }
        });

        btnResultadoAnterior.setText("<");
        btnResultadoAnterior.setToolTipText("Resultado anterior");
        btnResultadoAnterior.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnResultadoAnteriorActionPerformed(evt);
            }
        });

        btnResultadoProximo.setText(">");
        btnResultadoProximo.setToolTipText("Próximo resultado");
        btnResultadoProximo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnResultadoProximoActionPerformed(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 9));
        jLabel3.setText("Pressione F9 para pesquisar na coluna mesclar");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 675, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 623, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtPesquisar, javax.swing.GroupLayout.PREFERRED_SIZE, 117, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnResultadoAnterior)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnResultadoProximo)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 62, Short.MAX_VALUE)
                        .addComponent(jButton3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton2))
                    .addComponent(jLabel3, javax.swing.GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 403, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton2)
                    .addComponent(jButton1)
                    .addComponent(jButton3)
                    .addComponent(jLabel2)
                    .addComponent(txtPesquisar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnResultadoAnterior)
                    .addComponent(btnResultadoProximo))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        eventoF7();
    }//GEN-LAST:event_jButton2ActionPerformed

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        eventoF6();
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Works only on a double click with a row selected. It reads that row's target, and iniciando
     * stays set until the finally block so writes bypass the custom setValueAt logic.
     */
    private void jTable1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTable1MouseClicked
        if (jTable1.getSelectedRow() == -1) {
            return;
        }
        EntCidade selecao = (EntCidade) mdl.getCellAt(jTable1.getSelectedRow(), 1).getData();
        try {
            iniciando = true;
            if (evt.getClickCount() == 2) {
                // Confirming clears column 1 on every row whose target equals the selected row's
                // target. When that target is null, no row matches and nothing changes.
                if (Util.confirmado("Deseja remover as seleções semelhantes?")) {
                    for (EntCidade cidadeItem : cacheCidade) {
                        Row r = mapaEntidade.get(cidadeItem);
                        if (r.getCell(1).getData() != null && r.getCell(1).getData().equals(selecao)) {
                            r.getCell(1).setData(null);
                        }
                        mdl.fireTableDataChanged();
                    }
                } else {
                    // Declining clears only the selected row. Because iniciando is set, the null
                    // is stored directly instead of reaching selecionar, which would ignore it.
                    mdl.setValueAt(null, jTable1.getSelectedRow(), 1);
                    mdl.fireTableCellUpdated(jTable1.getSelectedRow(), 1);
                }
            }
        } finally {
            iniciando = false;
        }
    }//GEN-LAST:event_jTable1MouseClicked

    /**
     * Confirming writes null into every row's cell directly, which bypasses setValueAt, and then
     * fires a single repaint for the whole table.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        if (Util.confirmado("Deseja remover todas as seleções semelhantes?")) {
            for (EntCidade cidade : cacheCidade) {
                Row r = mapaEntidade.get(cidade);
                r.getCell(1).setData(null);
            }
            mdl.fireTableDataChanged();
        } else {
            mdl.setValueAt(null, jTable1.getSelectedRow(), 1);
            mdl.fireTableCellUpdated(jTable1.getSelectedRow(), 1);
        }
    }//GEN-LAST:event_jButton3ActionPerformed

    private void txtPesquisarKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtPesquisarKeyPressed
        // Enter in the search field runs the forward search.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            btnResultadoProximoActionPerformed(null);//GEN-LAST:event_txtPesquisarKeyPressed
        }
    }

    /**
     * Searches backwards from the row above the selection for the first name in column 0 that
     * contains the search text, ignoring case. With no row selected the start index is -2, so the
     * loop never runs and the not-found message appears. Empty text matches any row, so the search
     * just moves up one row.
     */
    private void btnResultadoAnteriorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnResultadoAnteriorActionPerformed
        for (int i = jTable1.getSelectedRow() - 1; i >= 0; i--) {
            if (mdl.getCellAt(i, 0).getData().toString().toLowerCase().indexOf(txtPesquisar.getText().toLowerCase()) != -1) {
                jTable1.getSelectionModel().setSelectionInterval(i, i);
                jTable1.scrollRectToVisible(jTable1.getCellRect(i, 0, true));
                return;
            }
        }
        Util.mensagemInformacao("Nenhum resultado encontrado!");
    }//GEN-LAST:event_btnResultadoAnteriorActionPerformed

    /**
     * Searches forward from the row after the selection, or from the first row when none is
     * selected, selecting and scrolling to the first match. It does not wrap around to the top.
     */
    private void btnResultadoProximoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnResultadoProximoActionPerformed
        for (int i = jTable1.getSelectedRow() == -1 ? 0 : jTable1.getSelectedRow() + 1; i < mdl.getRowCount(); i++) {
            if (mdl.getCellAt(i, 0).getData().toString().toLowerCase().indexOf(txtPesquisar.getText().toLowerCase()) != -1) {
                jTable1.getSelectionModel().setSelectionInterval(i, i);
                jTable1.scrollRectToVisible(jTable1.getCellRect(i, 0, true));
                return;
            }
        }
        Util.mensagemInformacao("Nenhum resultado encontrado!");
    }//GEN-LAST:event_btnResultadoProximoActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnResultadoAnterior;
    private javax.swing.JButton btnResultadoProximo;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTable jTable1;
    private javax.swing.JTextPane jTextPane1;
    private javax.swing.JTextField txtPesquisar;
    // End of variables declaration//GEN-END:variables
}
