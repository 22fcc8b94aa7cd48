/*
 * Modal dialog that lets the user pick, for each person record, another person to fold it into,
 * then moves references to the kept person and deletes the merged ones in one database
 * transaction. On opening, a background thread loads every PESSOA row into two caches and builds
 * one table row per person. It then pre-fills the "Mesclar com" column by comparing each name with
 * its neighbour after a case-insensitive sort, and a pair also needs an equal CPF/CNPJ. Edits keep
 * targets consistent through the model's setValueAt, the selection listener that records the old
 * target in anterior, and selecionar, which repoints everyone sharing a replaced target. F6
 * repoints foreign columns in one of two fixed table lists, chosen by dividaNova, deletes each
 * merged person and commits only after a second confirmation. mapaEntidade ties each cached person
 * to its row, and the iniciando flag makes setValueAt store values directly during loading and
 * clearing.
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * The buttons labelled F6 and F7 call eventoF6 and eventoF7 directly.
 */
public class DlgMesclarPessoa extends HotkeyDialog {

    /**
     * Supplies the connections: novaTransacao for loading and merging, novaConexao for reading the
     * debt configuration.
     */
    private Acesso acesso;
    /**
     * Every person loaded from PESSOA. selecionarSimilares re-sorts it by name, and every bulk
     * loop walks it, so its order sets the order merges run in.
     */
    private List<EntPessoa> cachePessoa = new ArrayList<EntPessoa>();
    //cache de combo
    private java.util.Vector<EntPessoa> cacheCombo = new java.util.Vector<EntPessoa>();
    //mapa de entidades
    private Map<EntPessoa, EddyTableModel.Row> mapaEntidade = new HashMap<EntPessoa, EddyTableModel.Row>();
    /**
     * Progress window for the initial load; the loading thread disposes it.
     */
    private DlgProgresso dlg;
    /**
     * The table's model, cast from the instance getModel creates.
     */
    private EddyTableModel mdl;
    /**
     * Combo used as the cell editor for the target column.
     */
    private JComboBox txtMesclar = new JComboBox();
    /**
     * Target held by the selected row at the moment it was selected, that is, the value before the
     * user edits it. setValueAt uses it to offer repointing everyone who shared that old target,
     * and resets it when a row is set to itself.
     */
    private EntPessoa anterior;
    /**
     * While true, setValueAt stores values without any linking. It is set for the whole background
     * load and around double-click clearing.
     */
    private boolean iniciando;

    /** Creates new form DlgMesclarPessoa */
    public DlgMesclarPessoa(java.awt.Window parent, Acesso acesso) {
        super(parent, true);
        setModal(true);
        initComponents();
        // Comes after initComponents, whose pack gives the dialog a size to center with.
        setLocationRelativeTo(parent);
        this.acesso = acesso;
        // Must follow initComponents, which installs the model from getModel; the cast expects
        // that model.
        mdl = (EddyTableModel) jTable1.getModel();
        iniciarTabela();
        dlg = new DlgProgresso(this);
        dlg.setIndeterminado(true);
        // Closing the progress window by hand throws from this listener rather than stopping the
        // load; the window is disposed by the loading thread's finally.
        dlg.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                throw new RuntimeException("A janela será fechada automaticamente.");
            }
        });
        dlg.getLabel().setText("Processando informações...");
        dlg.setIndeterminado(true);
        new Thread()
        {
            public void run()
            {
                try
                {
                    // Set before the table is filled so that any setValueAt triggered by loading
                    // skips the linking logic.
                    iniciando = true;
                    // The order matters. The caches must exist before preencherPessoa builds rows
                    // from them, and rows must be in mapaEntidade before selecionarSimilares
                    // writes targets into them.
                    criarCachePessoa();
                    preencherPessoa();
                    selecionarSimilares();
                } finally
                {
                    iniciando = false;
                    dlg.dispose();
                }
            }
        }.start();
        // Shown after the thread starts; the thread's finally closes it once loading ends.
        dlg.setVisible(true);
    }

    /**
     * Sets up the F9 search on the combo editor, row selection tracking and two columns: the
     * read-only person and the editable target.
     */
    private void iniciarTabela() {
        txtMesclar.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        txtMesclar.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                // Key code 120 is KeyEvent.VK_F9, the key the hint label names.
                if (e.getKeyCode() == 120)
                {
                    String pesquisar =
                            JOptionPane.showInputDialog(DlgMesclarPessoa.this,
                            "Pesquisar por:",
                            "Pesquisar",
                            JOptionPane.PLAIN_MESSAGE);
                    // Cancelling the input dialog leaves the current combo choice untouched.
                    if (pesquisar == null) return;
                    // Case-insensitive substring search over cacheCombo in its own order, where
                    // the first hit becomes the combo selection. For example, typing SILVA selects
                    // the first entry whose text contains silva; with no hit, the selection is
                    // cleared with index -1.
                    for (int i = 0; i < cacheCombo.size(); i++)
                        if (cacheCombo.get(i)
                                .toString()
                                .toLowerCase()
                                .indexOf(pesquisar.toLowerCase()) != -1)
                        {
                            txtMesclar.setSelectedIndex(i);
                            return;
                        }
                    txtMesclar.setSelectedIndex(-1);
                }
            }
        });
        // Single selection keeps anterior tied to exactly one row.
        jTable1.getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jTable1.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener()
        {
            public void valueChanged(javax.swing.event.ListSelectionEvent e)
            {
                // Reads column 1, the current target, not the person, so a row without a target
                // sets anterior to null. A cleared selection leaves anterior as it was.
                if (jTable1.getSelectedRow() != -1)
                    anterior = (EntPessoa) mdl.getValueAt(jTable1.getSelectedRow(), 1);
            }
        });

        //adiciona colunas
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Pessoa");
        c.setAlign(SwingConstants.LEFT);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Mesclar com");
        c.setAlign(SwingConstants.LEFT);
        mdl.addColumn(c);

        //aplica renderizador
        for (int i = 0; i < jTable1.getColumnModel().getColumnCount(); i++)
            jTable1
                    .getColumnModel()
                    .getColumn(i)
                    .setCellRenderer(new EddyTableCellRenderer());
        //combo edit
        jTable1
                .getColumnModel()
                .getColumn(1)
                .setCellEditor(new DefaultCellEditor(txtMesclar));
    }

    /**
     * Scores how much of a string is significant digits, from just above -1 up to 0;
     * selecionarSimilares uses it to shrink the name score. Non-digits are dropped, leading zeros
     * vanish through the Long round trip, and the kept digit count is divided by the full length
     * minus one. For example, "joao" gives 0, "123" gives 3/3 - 1 = 0, "ab12" gives 2/4 - 1 =
     * -0.5, and "007x" keeps only "7" and gives 1/4 - 1 = -0.75. More digits than a long holds
     * make the Long constructor throw NumberFormatException.
     */
    public double getNumFact(String str)
    {
        StringBuffer digitos = new StringBuffer();
        for (int i = 0; i < str.length(); i++)
        {
            if (str.charAt(i) < '0' || str.charAt(i) > '9') continue;
            digitos.append(str.charAt(i));
        }
        // Returning early here avoids building a Long from an empty string, which would throw.
        if (digitos.length() == 0) return 0;
        return (new Long(digitos.toString()).toString().length() / (double) str.length()) -
                1;
    }

    /**
     * Reloads both caches from PESSOA ordered by name, adding the same EntPessoa instance to each.
     * The connection is closed in finally. Any failure is reported through Util.erro, and whatever
     * rows were already read stay in the caches.
     */
    private void criarCachePessoa() {
        try
        {
            java.sql.Connection c = acesso.novaTransacao();
            try
            {
                // Both caches are cleared first, so a repeated call does not duplicate people.
                cachePessoa.clear();
                cacheCombo.clear();
                String sql =
                        "select ID_PESSOA, NOME, CPF_CNPJ from PESSOA order by 2";
                java.sql.ResultSet rs = c.createStatement().executeQuery(sql);
                while (rs.next())
                {
                    EntPessoa entPessoa = new EntPessoa();
                    entPessoa.setId_pessoa(rs.getInt(1));
                    entPessoa.setNome(rs.getString(2));
                    // CPF/CNPJ goes through Util.extrairStr before storage; selecionarSimilares
                    // compares the stored value after trim and lowercase.
                    entPessoa.setCpf_cnpj(Util.extrairStr(rs.getString(3)));
                    cachePessoa.add(entPessoa);
                    cacheCombo.add(entPessoa);
                }
            } finally
            {
                c.close();
            }
        } catch (Exception ex)
        {
            Util.erro("Falha ao criar cache de Pessoas.", ex);
        }
    }

    /**
     * Makes selecao the target of anterior and of every row except item that currently targets
     * anterior, then clears selecao's own target. It does nothing unless both anterior and selecao
     * are non-null, and it uses mapaEntidade to reach each person's row.
     */
    public void selecionar(EntPessoa item, EntPessoa anterior,
                           EntPessoa selecao)
    {
        if (anterior != null && selecao != null)
        {
            for (EntPessoa Pessoa : cachePessoa)
            {
                if (Pessoa.equals(item)) continue;
                EddyTableModel.Row r = mapaEntidade.get(Pessoa);
                if (r.getCell(1)
                        .getData() != null && r.getCell(1)
                        .getData()
                        .equals(anterior)) r.setCellData(1, selecao);
            }
            // Runs after the loop so that if selecao's own row targeted anterior, which the loop
            // just turned into a self-reference, it ends with no target.
            mapaEntidade.get(selecao).setCellData(1, null);
            // anterior's own row now points at selecao as well.
            if (anterior != null) mapaEntidade.get(anterior).setCellData(1,
                    selecao);
            // One full-table refresh after all row changes.
            mdl.fireTableDataChanged();
        }
    }

    /**
     * Builds one table row per cached person, in database order, and records it in mapaEntidade.
     * Column 0 shows the person in a light yellow read-only cell; column 1 starts empty and
     * editable.
     */
    private void preencherPessoa() {
        // The combo model is built on cacheCombo, so combo indexes match positions in that vector.
        txtMesclar.setModel(new DefaultComboBoxModel(cacheCombo));
        mdl.clearRows(true);
        for (int i = 0; i < cachePessoa.size(); i++)
        {
            EddyTableModel.Row r = mdl.addRow();
            r.setCellData(0, cachePessoa.get(i));
            r.getCell(0).setBackground(new Color(255, 255, 204));
            r.getCell(0).setEditable(false);
            r.getCell(1).setEditable(true);
            mapaEntidade.put(cachePessoa.get(i), r);
            // Each row insertion is announced as it is added.
            mdl.fireTableRowsInserted(i, i);
        }
    }

    //neste método ocorre todo o processamento de seleção automática
    private void selecionarSimilares() {
        //sortear lista....
        Collections.sort(cachePessoa, new Comparator<EntPessoa>()
        {
            // Sorts cachePessoa by name ignoring case so similar names become neighbours. Only
            // adjacent pairs are compared below, so two similar names with another name between
            // them are never paired.
            public int compare(EntPessoa o1, EntPessoa o2)
            {
                int saida = o1.getNome()
                        .toLowerCase().compareTo(o2.getNome().toLowerCase());
                return saida;
            }
        });
        //contagem para 'marcar'
        Set<EntPessoa> sugeridas = new HashSet<EntPessoa>();
        // Switches to a determinate bar with one step per adjacent pair, size - 1 steps in all.
        dlg.setIndeterminado(false);
        dlg.setRedesenharNoProgresso(false);
        dlg.setMaxProgress(cachePessoa.size() - 1);
        Map<EntPessoa, List<EntPessoa>> mapaSelecao = new HashMap<EntPessoa, List<EntPessoa>>();
        // Compares each person with the next one in sorted order. A qualifying pair gives the
        // earlier person the later one as target, so the later neighbour is the one kept.
        for (int i = 0; i < cachePessoa.size() - 1; i++)
        {
            dlg.setProgress(i);
            EntPessoa pessoa = cachePessoa.get(i);
            EntPessoa c = cachePessoa.get(i + 1);
            // Skips a neighbour equal to the current person, or one already in sugeridas, the set
            // of people given a target in this pass.
            if (!c.equals(pessoa) && !sugeridas.contains(c))
            {
                // Different documents rule the pair out before any name comparison, and the
                // current person's cell is left as it was.
                if (!c.getCpf_cnpj().trim().toLowerCase().equals(pessoa.cpf_cnpj
                        .trim()
                        .toLowerCase())) continue;
                String b = pessoa.getNome().toLowerCase();
                String a = c.getNome().toLowerCase();
                double semPos = 1 + Util.checkStrings(a, b);
                // The test equals semPos * (1 + getNumFact(a) + getNumFact(b)) > 0.75. When
                // neither name has digits it reduces to semPos > 0.75. When one name scores -0.5,
                // semPos must exceed 1.5.
                if (semPos + ((getNumFact(a) * semPos) +
                        (getNumFact(b) * semPos)) > .75)
                {
                    sugeridas.add(pessoa);
                    mapaEntidade.get(pessoa).setCellData(1, c);
                    // mapaSelecao lists, for each kept person, who points at it, and the migration
                    // pass below relies on it.
                    List<EntPessoa> selecionando = mapaSelecao.get(c);
                    if (selecionando == null)
                    {
                        selecionando = new ArrayList<EntPessoa>(1);
                        mapaSelecao.put(c, selecionando);
                    }
                    selecionando.add(pessoa);
                } else mapaEntidade.get(pessoa).setCellData(1, null);
            }
        }
        // sugeridas is no longer needed; the migration pass works only from mapaSelecao and the
        // table cells.
        sugeridas = null;
        // Back to an indeterminate bar, since the second pass reports no steps.
        dlg.setIndeterminado(true);
        //migrar lista de seleções correspondentes
        for (EntPessoa Pessoa : cachePessoa)
        {
            // Collapses chains so everyone in a run points at its last person. Walking in the same
            // sorted order, a person with a target hands its followers to that target. For
            // example, with A→B, B→C and C→D: at B, A moves to C and C's list becomes [B, A]; at
            // C, both move to D, so A, B and C all target D.
            EddyTableModel.Row r = mapaEntidade.get(Pessoa);
            if (r.getCell(1).getData() != null)
            {
                List<EntPessoa> lst = mapaSelecao.get(Pessoa);
                if (lst != null)
                {
                    List<EntPessoa> lstDestino = mapaSelecao.get(((EntPessoa)r.getCell(1).getData() ));
                    if (lstDestino == null)
                    {
                        lstDestino = new ArrayList<EntPessoa>();
                        mapaSelecao.put((EntPessoa)r.getCell(1).getData(), lstDestino);
                    }
                    //copiar seleções
                    for (EntPessoa pessoaMesclada : lst)
                    {
                        EddyTableModel.Row rMesclada = mapaEntidade.get(pessoaMesclada);
                        rMesclada.setCellData(1, r.getCell(1).getData());
                        lstDestino.add(pessoaMesclada);
                    }
                    // The list is emptied once its followers are moved, so they are not moved
                    // again from this person.
                    lst.clear();
                }
            }
        }
        // One full refresh after both passes wrote cells directly.
        mdl.fireTableDataChanged();
    }

    /**
     * Closes the dialog without touching the database.
     */
    protected void eventoF7()
    {
        this.dispose();
    }

    /**
     * Counts rows whose target is set, which is the number of people F6 will merge; it sizes the
     * progress bar.
     */
    private int getCountMesclar()
    {
        int count = 0;
        for (EntPessoa Pessoa : cachePessoa)
        {
            EddyTableModel.Row r = mapaEntidade.get(Pessoa);
            EntPessoa mesclar = (EntPessoa) r.getCell(1).getData();
            if (mesclar != null) count += 1;
        }
        return count;
    }

    /**
     * Applies every chosen merge in one transaction. For each person with a target, it repoints
     * the listed columns from the person's id to the target's id, then deletes the person from
     * PESSOA. Nothing is committed before a second confirmation. If that is declined or a
     * statement fails, the finally block rolls back, and errors go to Util.erro.
     */
    protected void eventoF6()
    {
        if (!Util.confirmado("Tem certeza que deseja mesclar os registros?")) return;
        try
        {
            java.sql.Connection c = acesso.novaTransacao();
            // The progress bar gets 1 and the merge count, and advances by one per merged person.
            DlgProgresso progresso = new DlgProgresso(this, 1, getCountMesclar());
            progresso.getLabel().setText("Mesclando registros...");
            progresso.setProgress(0);
            progresso.setVisible(true);
            try
            {
                // Walks cachePessoa in its name-sorted order, so merges run in that order.
                for (EntPessoa pessoa : cachePessoa)
                {
                    java.sql.PreparedStatement ps;
                    EddyTableModel.Row r = mapaEntidade.get(pessoa);
                    EntPessoa mesclar = (EntPessoa) r.getCell(1).getData();
                    if (mesclar != null)
                    {
                        progresso.setProgress(progresso.getProgress() + 1);
                        // dividaNova is queried again for each merged person and picks which table
                        // list applies.
                        if(dividaNova())
                        {
                            // Each statement moves references from the merged person (parameter 2)
                            // to the kept person (parameter 1). divida_transferencia and
                            // iptu_imovel appear twice because each has two person columns.
                            String[] sqls = new String[]{"update divida set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_credito_debito set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_parcelamento set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_divida_anistia_item set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_endereco set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_item_parcelamento set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_recibo set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_parcelamento_cancelado set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_parcelamento_item set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_parcelamento_peticao set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_parcelamento_taxa set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_requerente set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_transferencia set id_pessoa_atual = ? where id_pessoa_atual = ?"
                            ,"update divida_transferencia set id_pessoa_anterior = ? where id_pessoa_anterior = ?"
                            ,"update divida_divida_parcelamento set id_pessoa = ? where id_pessoa = ?"
                            ,"update issqn set id_pessoa = ? where id_pessoa = ?"
                            ,"update issqn_socio set id_pessoa = ? where id_pessoa = ?"
                            ,"update pessoa_imovel set id_pessoa = ? where id_pessoa = ?"
                            ,"update iptu_imovel set id_proprietario_arquivado = ? where id_proprietario_arquivado = ?"
                            ,"update iptu_imovel set id_compromissario_arquivado = ? where id_compromissario_arquivado = ?"
                            ,"update cemiterio_cobranca set id_pessoa = ? where id_pessoa = ?"
                            ,"update cemiterio_exumacao set id_pessoa = ? where id_pessoa = ?"
                            ,"update cemiterio_inumacao set id_pessoa = ? where id_pessoa = ?"
                            ,"update cemiterio_pessoa_tumulo set id_pessoa = ? where id_pessoa = ?"
                            ,"update protocolo_interessado set id_pessoa = ? where id_pessoa = ?"
                            ,"update receita_diversa_movimento set id_pessoa = ? where id_pessoa = ?"
                            ,"update receita_diversa set id_pessoa = ? where id_pessoa = ?"};
                            // If a statement fails, its text is printed and the error is rethrown
                            // as RuntimeException. That leaves the loop, so the finally rollback
                            // discards the partial work.
                            for( String sqlAtual : sqls)
                            {
                                ps = c.prepareStatement(sqlAtual);
                                ps.setInt(1, mesclar.getId_pessoa());
                                ps.setInt(2, pessoa.getId_pessoa());
                                try{
                                    ps.executeUpdate();
                                }
                                catch(Exception ex)
                                {
                                    System.out.println(ps.toString());
                                    throw new RuntimeException(ex);
                                }
                                ps.close();
                            }
                        }else
                        {
                            // List used when dividaNova is false. It differs from the other one in
                            // several divida tables; divida_item and divida_certidao, for example,
                            // appear only here.
                            String[] sqls = new String[]{"update divida set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_credito_debito set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_endereco set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_parcelamento set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_item set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_parcelamento_cancelado set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_parcelamento_tipo set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_parcelamento_item set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_certidao set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_peticao set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_recibo set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_requerente set id_pessoa = ? where id_pessoa = ?"
                            ,"update divida_transferencia set id_pessoa_atual = ? where id_pessoa_atual = ?"
                            ,"update divida_transferencia set id_pessoa_anterior = ? where id_pessoa_anterior = ?"
                            ,"update cemiterio_cobranca set id_pessoa = ? where id_pessoa = ?"
                            ,"update cemiterio_exumacao set id_pessoa = ? where id_pessoa = ?"
                            ,"update cemiterio_inumacao set id_pessoa = ? where id_pessoa = ?"
                            ,"update cemiterio_pessoa_tumulo set id_pessoa = ? where id_pessoa = ?"
                            ,"update protocolo_interessado set id_pessoa = ? where id_pessoa = ?"
                            ,"update issqn set id_pessoa = ? where id_pessoa = ?"
                            ,"update issqn_socio set id_pessoa = ? where id_pessoa = ?"
                            ,"update pessoa_imovel set id_pessoa = ? where id_pessoa = ?"
                            ,"update iptu_imovel set id_proprietario_arquivado = ? where id_proprietario_arquivado = ?"
                            ,"update iptu_imovel set id_compromissario_arquivado = ? where id_compromissario_arquivado = ?"
                            ,"update receita_diversa set id_pessoa = ? where id_pessoa = ?"
                            ,"update receita_diversa_movimento set id_pessoa = ? where id_pessoa = ?"};
                            // Same parameter order and failure handling as the other list: kept id
                            // first, merged id second.
                            for( String sqlAtual : sqls)
                            {
                                ps = c.prepareStatement(sqlAtual);
                                ps.setInt(1, mesclar.getId_pessoa());
                                ps.setInt(2, pessoa.getId_pessoa());
                                try{
                                    ps.executeUpdate();
                                }
                                catch(Exception ex)
                                {
                                    System.out.println(ps.toString());
                                    throw new RuntimeException(ex);
                                }
                                ps.close();
                            }
                        }
                        // The person row is deleted only after every listed reference has been
                        // moved to the kept id.
                        String sql = "delete from pessoa where id_pessoa = "+pessoa.getId_pessoa();
                        java.sql.Statement s = c.createStatement();
                        s.executeUpdate(sql);
                    }
                }
                progresso.dispose();
                // Declining here leaves the work uncommitted, and the finally rollback then undoes
                // every update and delete.
                if (Util.confirmado(
                        "Tem certeza que deseja EFETIVAR AS ALTERAÇÕES?\nNão será possível reverter as alterações."))
                {
                    // After commit the dialog closes. The finally block still calls rollback and
                    // close, but no pending work is left for rollback to undo.
                    c.commit();
                    Util.mensagemInformacao("Alterações efetivadas com sucesso!");
                    dispose();
                }
            } finally
            {
                // Runs on every path: success, refusal, or an exception from any statement.
                progresso.dispose();
                c.rollback();
                c.close();
            }
        } catch (Exception ex)
        {
            Util.erro("Falha ao mesclar registros.", ex);
        }
    }

    /**
     * Reads FEBRABAN from DIVIDA_CONFIGURACAO on its own connection. It returns true when the
     * first row holds any value other than 4153, and false when it holds 4153 or the table is
     * empty. A SQL NULL reads as 0 through getInt, so it gives true. Any database error becomes a
     * RuntimeException.
     */
    private boolean dividaNova()
    {
        String sql = " SELECT FEBRABAN FROM DIVIDA_CONFIGURACAO ";
        try
        {
            java.sql.Connection con = acesso.novaConexao();
            ResultSet rs = con
            .createStatement()
            .executeQuery(sql);
            try
            {
               if(!rs.next()) return false;
               if(rs.getInt(1) != 4153) return true;
               else return false;
            } finally
            {
                // Closes the statement behind the result set, then the connection, even after a
                // return inside the try.
                rs.getStatement().close();
                con.close();
            }
        } catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }


    /**
     * Table model whose setValueAt adds the linking rules for the target column. Plain storage is
     * used while iniciando is set, and for any other column.
     */
    private EddyTableModel getModel() {
        return new EddyTableModel() {

            public void setValueAt(Object obj, int row, int cell) {
                if (iniciando || cell != 1)
                    super.setValueAt(obj, row, cell);
                else if (obj != null && obj.equals(getValueAt(row, 0))) {
                    // A person chosen as its own target is stored as having no target, and
                    // anterior is reset.
                    super.setValueAt(null, row, cell);
                    fireTableCellUpdated(row, cell);
                    anterior = null;
                } else {
                    // Example: with A→X and B→X, the user picks Y on A's row and confirms.
                    // selecionar(A, X, Y) moves B to Y, clears Y's target and gives X the target
                    // Y; the next call then settles A's own row.
                    if (anterior != null && !anterior.equals(obj) && Util.confirmado("Deseja alterar as seleções semelhantes?"))
                        selecionar(((EntPessoa) getValueAt(row, 0)), anterior, (EntPessoa) obj);
                    // Always runs: anyone targeting this row's person moves to the new target, the
                    // new target's own target is cleared, and the row gets the new target.
                    selecionar(((EntPessoa) getValueAt(row, 0)), ((EntPessoa) getValueAt(row, 0)), ((EntPessoa) obj));
                }
            }
        };
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        // Creates and lays out the widgets. The table's custom model is installed here, and pack
        // runs at the end, both before the constructor continues.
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

        // The close box disposes the dialog, as F7 does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Mesclar pessoa");
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atencao_48.png")));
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
        // getModel supplies the model with the linking setValueAt, which the constructor later
        // casts back to EddyTableModel.
        jTable1.setModel(getModel()
        );
        // The double-click behaviour is in jTable1MouseClicked.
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
        // The 75% figure in this text is the 0.75 threshold used in selecionarSimilares.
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

        // A warning row with icon and text on top, the table filling the middle, the F9 hint, then
        // a bottom row with the search field, navigation buttons and the three action buttons.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 686, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 626, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtPesquisar, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnResultadoAnterior)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnResultadoProximo)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 62, Short.MAX_VALUE)
                        .addComponent(jButton3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton2))
                    .addComponent(jLabel3, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton2)
                    .addComponent(jButton1)
                    .addComponent(jButton3)
                    .addComponent(jLabel2)
                    .addComponent(txtPesquisar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnResultadoAnterior)
                    .addComponent(btnResultadoProximo))
                .addContainerGap())
        );
        pack();
    }//GEN-END:initComponents

	private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
            eventoF7();
	}//GEN-LAST:event_jButton2ActionPerformed

	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
            eventoF6();
	}//GEN-LAST:event_jButton1ActionPerformed

	/**
	 * On a double-click of a selected row, it either clears every row whose target equals this
	 * row's target, after confirmation, or clears only this row. iniciando is set meanwhile so
	 * these writes bypass the linking in setValueAt, and finally resets it.
	 */
	private void jTable1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTable1MouseClicked
            if(jTable1.getSelectedRow() != -1) {
                // Read on every click. For a row without a target it is null, and then the bulk
                // branch clears nothing.
                EntPessoa selecao = (EntPessoa) mdl.getCellAt(jTable1.getSelectedRow(),1).getData();
                try
                {
                    iniciando = true;
                    if (evt.getClickCount() == 2)
                    {
                        if (Util.confirmado(
                                "Deseja remover as seleções semelhantes?"))
                        {
                            for (EntPessoa Pessoa : cachePessoa)
                            {
                                EddyTableModel.Row r = mapaEntidade.get(Pessoa);
                                if (r.getCell(1)
                                        .getData() != null && r.getCell(1)
                                        .getData()
                                        .equals(selecao)) r.getCell(1)
                                        .setData(null);
                                // The table is refreshed after each row inside the loop.
                                mdl.fireTableDataChanged();
                            }
                        } else
                        {
                            // With iniciando set, this null is stored directly on the selected
                            // row.
                            mdl.setValueAt(null, jTable1.getSelectedRow(), 1);
                            mdl.fireTableCellUpdated(jTable1.getSelectedRow(), 1);
                        }
                    }
                } finally
                {
                    iniciando = false;
                }
            }
	}//GEN-LAST:event_jTable1MouseClicked

	/**
	 * Clears the target of every row after confirmation. Refusing instead sends null to the
	 * selected row's target cell through setValueAt, without setting iniciando first.
	 */
	private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
            if(Util.confirmado("Deseja remover todas as seleções semelhantes?")) {
                for (EntPessoa pessoa : cachePessoa)
                {
                    EddyTableModel.Row r = mapaEntidade.get(pessoa);
                    r.getCell(1).setData(null);
                }
                mdl.fireTableDataChanged();
            } else {
                mdl.setValueAt(null, jTable1.getSelectedRow(), 1);
                mdl.fireTableCellUpdated(jTable1.getSelectedRow(), 1);
            }
	}//GEN-LAST:event_jButton3ActionPerformed

	/**
	 * Key code 10 is KeyEvent.VK_ENTER, so Enter jumps to the next match.
	 */
	private void txtPesquisarKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtPesquisarKeyPressed
            if (evt.getKeyCode() == 10) {
                btnResultadoProximoActionPerformed(null);
            }
	}//GEN-LAST:event_txtPesquisarKeyPressed

	private void btnResultadoAnteriorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnResultadoAnteriorActionPerformed
            // Searches upward from the row above the selection for a person whose text contains
            // the search field, ignoring case, then selects and scrolls to it. With no selection
            // the start is -2, so the loop never runs and the not-found message shows.
            for (int i = jTable1.getSelectedRow() - 1; i >= 0; i--) {
                if (mdl.getCellAt(i, 0).getData().toString().toLowerCase().indexOf(txtPesquisar.getText().toLowerCase()) != -1) {
                    jTable1.getSelectionModel().setSelectionInterval(i, i);
                    jTable1.scrollRectToVisible(jTable1.getCellRect(i, 0, true));
                    return;
                }
            }
            Util.mensagemInformacao("Nenhum resultado encontrado!");
	}//GEN-LAST:event_btnResultadoAnteriorActionPerformed

	private void btnResultadoProximoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnResultadoProximoActionPerformed
            // Searches downward from the row after the selection, or from row 0 when nothing is
            // selected, with no wrap-around. An empty search field matches every row, so each
            // press moves one row down.
            for (int i = jTable1.getSelectedRow() == -1 ? 0 : jTable1.getSelectedRow() + 1; i < mdl.getRowCount(); i++) {
                if (mdl.getCellAt(i, 0).getData().toString().toLowerCase().indexOf(txtPesquisar.getText().toLowerCase()) != -1) {
                    jTable1.getSelectionModel().setSelectionInterval(i, i);
                    jTable1.scrollRectToVisible(jTable1.getCellRect(i, 0, true));
                    return;
                }
            }
            Util.mensagemInformacao("Nenhum resultado encontrado!");
	}//GEN-LAST:event_btnResultadoProximoActionPerformed

	// Variables declaration//GEN-BEGIN:variables
	private JButton btnResultadoAnterior;
	private JButton btnResultadoProximo;
	private JButton jButton1;
	private JButton jButton2;
	private JButton jButton3;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JTable jTable1;
	private JTextPane jTextPane1;
	private JTextField txtPesquisar;
	// End of variables declaration//GEN-END:variables

}
