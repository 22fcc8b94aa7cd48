/*
 * Swing dialog for merging duplicate property (imóvel) records that lie on one street of one city.
 * The user narrows UF, city and logradouro through cascading combos whose action handlers are
 * gated by the combo.PropertyOn flags. Choosing a logradouro runs a background load that fills
 * cacheImovel and cacheCombo, builds one table row per property, and pre-fills the "Mesclar com"
 * column with suggested targets. Edits to that column go through the table model's setValueAt
 * override and selecionar, which keep groups of targets consistent. F9 then works in one
 * connection: it repoints twelve reference columns from each source property to its target,
 * deletes the source, and commits only after a second confirmation. These paths all share the
 * table rows, mapaEntidade, the anterior field and the iniciando flag.
 */
package comum.cadastro;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import comum.DlgBuscaCidade;
import comum.DlgBuscaLogradouro;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Formulário de mesclagem de Bairros.
 */
public class DlgMesclarImovel extends HotkeyDialog {

    /**
     * Database access used to open transactions, run ad hoc queries, and hand its connection to
     * the search dialogs and combo loaders.
     */
    private Acesso acesso;

    /**
     * Row value for one property: its id, number, complement, owner name and location ids, as read
     * by criarCacheImovel. The same instances serve as table cell data, merge-combo items and
     * mapaEntidade keys, so identity rests on the id alone.
     */
    public class EntImovel {
        private Integer id_imovel;
        private Integer numero;
        private String complemento;
        private String proprietario;

        private Integer id_logradouro;
        private Integer id_bairro;
        private Integer id_cidade;

        public Integer getId_imovel() {
            return id_imovel;
        }

        public void setId_imovel(Integer id_imovel) {
            this.id_imovel = id_imovel;
        }

        /**
         * Null reads as 0, so the sort comparator and the similarity text need no null checks.
         * Values from the query are never null anyway, because ResultSet.getInt yields 0 for SQL
         * NULL.
         */
        public Integer getNumero() {
            return numero == null ? 0 : numero ;
        }

        public void setNumero(Integer numero) {
            this.numero = numero;
        }

        /**
         * Null reads as an empty string, so toString, the comparator and the similarity text can
         * append and lowercase it without checks.
         */
        public String getComplemento() {
            return complemento == null ? "" : complemento ;
        }

        public void setComplemento(String complemento) {
            this.complemento = complemento;
        }

        public String getProprietario() {
            return proprietario;
        }

        public void setProprietario(String proprietario) {
            this.proprietario = proprietario;
        }

        public Integer getId_logradouro() {
            return id_logradouro;
        }

        public void setId_logradouro(Integer id_logradouro) {
            this.id_logradouro = id_logradouro;
        }

        public Integer getId_bairro() {
            return id_bairro;
        }

        public void setId_bairro(Integer id_bairro) {
            this.id_bairro = id_bairro;
        }

        public Integer getId_cidade() {
            return id_cidade;
        }

        public void setId_cidade(Integer id_cidade) {
            this.id_cidade = id_cidade;
        }

        /**
         * Two entries are equal when both ids are null or the ids are equal by value. Number,
         * complement and owner are ignored, so the same property read twice with different owners
         * counts as one key.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final EntImovel other = (EntImovel) obj;
            if (this.id_imovel != other.id_imovel && (this.id_imovel == null || !this.id_imovel.equals(other.id_imovel))) {
                return false;
            }
            return true;
        }

        /**
         * Built from the id only, to match equals: id 5 gives 13 * 7 + 5 = 96, and a null id gives
         * 91.
         */
        @Override
        public int hashCode() {
            int hash = 7;
            hash = 13 * hash + (this.id_imovel != null ? this.id_imovel.hashCode() : 0);
            return hash;
        }

        /**
         * Text searched by the F9 and Pesquisar lookups, e.g. number 12, complement "fundos" and
         * owner text O give "12 - fundos - O". A null owner prints as "null", while number and
         * complement use their null-safe getters.
         */
        @Override
        public String toString() {
            return getNumero() + " - " + getComplemento() + " - " + proprietario ;
        }

    }
    /**
     * Properties from the last load, sorted by number and then text; this order sets the table row
     * order and every pass over the rows. The same id can appear more than once, because the query
     * is distinct over the owner name too.
     */
    private ArrayList<EntImovel> cacheImovel = new ArrayList();
    /**
     * The same entries in query order (by id), used as the choices of the merge combo and searched
     * by its F9 lookup.
     */
    private Vector<EntImovel> cacheCombo = new Vector();

    /**
     * Maps each property to its table row. Keys compare by id, so when an id repeats in
     * cacheImovel, the row put last is the one found.
     */
    private Map<EntImovel, EddyTableModel.Row> mapaEntidade = new HashMap();
    /**
     * Progress dialog of the current background load. selecionarSimilares drives it, so that
     * method only works after the logradouro listener has created it.
     */
    private DlgProgresso dlg;
    private EddyTableModel mdl;
    private JComboBox txtMesclar = new JComboBox();
    /**
     * The target the selected row held in column 1 when it was selected. The selection listener
     * sets it, and setValueAt reads it to offer retargeting of the rows that shared it. setValueAt
     * resets it to null when a row is pointed at itself.
     */
    private EntImovel anterior;
    /**
     * While true, setValueAt stores values directly, with no prompts or retargeting. It is set
     * during the background load and during the double-click clearing.
     */
    private boolean iniciando;
    /**
     * Fills the UF, city and logradouro combos. Its PropertyOn flags at indexes 0, 1 and 2 gate
     * the UF, city and logradouro action handlers, so that model swaps made by one handler don't
     * set off the next one.
     */
    private ComboGlobal combo = new ComboGlobal();
    /**
     * Connection opened in the constructor and kept for the dialog's lifetime; the UF handler and
     * the F7 callback load combos through it.
     */
    private Connection transacao;
    /**
     * Fiscal year used to filter the owner link in the property query.
     */
    private int exercicio;

    /**
     * Construtor da janela.
     */
    public DlgMesclarImovel(java.awt.Window parent, Acesso acesso, int exercicio) {
        super(parent, true);
        setModal(true);
        initComponents();
        this.exercicio = exercicio;
        setLocationRelativeTo(parent);
        this.acesso = acesso;
        this.transacao = acesso.novaTransacao();

        // The UF and city combos are filled before any handler is enabled.
        combo.preencherCmbUF();
        txtUF.setModel(combo.cmbUF.getModel());
        combo.preencherCmbCidade(transacao);
        txtCidade.setModel(combo.cmbCidade.getModel());

        // The table's model was built by getModel inside initComponents, so this cast holds only
        // because initComponents ran above.
        mdl = (EddyTableModel) jTable1.getModel();
        iniciarTabela();

        // Selecting a logradouro starts the property load. This runs only while PropertyOn[2] is
        // on, so the cascades in the UF, city, F6 and F7 handlers can reset this combo without
        // triggering it.
        txtLogradouro.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (combo.PropertyOn[2]) {
                    // Stored in the field rather than a local, because the worker's
                    // selecionarSimilares reads dlg to drive its progress bar.
                    dlg = new DlgProgresso(DlgMesclarImovel.this);
                    dlg.setIndeterminado(true);
                    // A close request throws instead of closing; the worker's finally block is
                    // what disposes the dialog.
                    dlg.addWindowListener(new WindowAdapter() {

                        @Override
                        public void windowClosing(WindowEvent e) {
                            throw new RuntimeException("A janela será fechada automaticamente.");
                        }
                    });
                    dlg.getLabel().setText("Processando informações...");
                    dlg.setIndeterminado(true);
                    // Disabled so a second load can't start while this one runs; the worker's
                    // finally block enables it again.
                    txtLogradouro.setEnabled(false);
                    // Load order matters: the cache must exist before the rows are built, and the
                    // rows must be in mapaEntidade before suggestions are written into them.
                    // iniciando stays true throughout, so those cell writes skip the interactive
                    // logic in setValueAt.
                    new Thread() {

                        @Override
                        public void run() {
                            try {
                                iniciando = true;
                                criarCacheImovel();
                                preencherImoveis();
                                selecionarSimilares();
                                txtCidade.setEnabled(true);
                            } finally {
                                iniciando = false;
                                dlg.dispose();
                                txtLogradouro.setEnabled(true);
                            }
                        }
                    }.start();
                    // Shown after the thread starts; the worker disposes it in finally, whether
                    // the load succeeds or throws.
                    dlg.setVisible(true);
                }
            }
        });
        // The UF handler is switched on only at the end of construction, after the combos already
        // hold their initial models.
        combo.PropertyOn[0] = true;
    }

    /**
     * Sets up the search keys, the selection tracking and the two columns. Column 0 shows the
     * property, and column 1 holds its merge target, edited through the txtMesclar combo.
     */
    private void iniciarTabela() {
        txtMesclar.setFont(new java.awt.Font("Dialog", 0, 11));
        // F9 inside the merge editor asks for text and selects the first combo entry whose
        // toString contains it, ignoring case. An empty answer matches the first entry, a
        // cancelled prompt does nothing, and no match clears the selection.
        txtMesclar.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_F9) {
                    String pesquisar = JOptionPane.showInputDialog(DlgMesclarImovel.this, "Pesquisar por:", "Pesquisar", JOptionPane.PLAIN_MESSAGE);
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
                }
            }
        });
        
        // F9 on the city combo runs the same case-insensitive lookup over the city items and
        // selects the first match.
        txtCidade.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {                
                if (e.getKeyCode() == KeyEvent.VK_F9) {
                    String pesquisar = JOptionPane.showInputDialog(DlgMesclarImovel.this, "Pesquisar por:", "Pesquisar", JOptionPane.PLAIN_MESSAGE);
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
                }
            }
        });

        // Single selection keeps anterior tied to exactly one row.
        jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Records the target the newly selected row holds before any edit, so setValueAt can tell
        // which old target the user is replacing.
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (jTable1.getSelectedRow() != -1) {
                    anterior = (EntImovel) mdl.getValueAt(jTable1.getSelectedRow(), 1);
                }
            }
        });

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Imóvel");
        c.setAlign(SwingConstants.LEFT);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Mesclar com");
        c.setAlign(SwingConstants.LEFT);
        mdl.addColumn(c);

        // The renderer is applied to every column only after both columns have been added.
        for (int i = 0; i < jTable1.getColumnModel().getColumnCount(); i++) {
            jTable1.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }

        // Only column 1 gets the combo editor; preencherImoveis also marks each column-0 cell
        // read-only.
        jTable1.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(txtMesclar));
    }

    /**
     * Reloads both caches for the selected logradouro and city. The query joins each property to
     * its owner link for the fiscal year and to its street-city pair, so both combos must hold
     * Valor items. A missing selection or a failed query is reported through Util.erro, and the
     * caches keep whatever rows were read before the failure. PESSOA is inner-joined through the
     * outer-joined link, so only properties with a matching link row are returned.
     */
    private void criarCacheImovel() {
        try {
            Connection c = acesso.novaTransacao();
            try {
                // Both caches are cleared together, so the table and the merge combo always come
                // from the same load.
                cacheImovel.clear();
                cacheCombo.clear();
                String sql =
                    "select distinct I.ID_IMOVEL, "+
                    "I.NR_IMOVEL, "+
                    "I.COMPLEMENTO, "+
                    "P.NOME, "+
                    "BL.ID_LOGRADOURO, "+
                    "BL.ID_CIDADE "+
                    " from IMOVEL I "+
                    " LEFT JOIN PESSOA_IMOVEL PI ON (PI.ID_IMOVEL = I.ID_IMOVEL AND TP_VINCULO = 2 AND DT_BAIXA IS NULL) AND PI.ID_EXERCICIO = "+exercicio+
                    " INNER JOIN PESSOA P ON P.ID_PESSOA = PI.ID_PESSOA"+
                    " INNER JOIN BAIRRO_LOGRADOURO BL ON (BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO AND BL.ID_LOGRADOURO = "+ ((Valor)txtLogradouro.getSelectedItem()).getValor() + " AND BL.ID_CIDADE = " + ((Valor)txtCidade.getSelectedItem()).getValor() + " )" +
                    "/*WHERE I.NR_IMOVEL=0*/ order by 1";
                // JDBC getInt turns SQL NULL into 0, so number, logradouro and city are never null
                // in the entries built below.
                ResultSet rs = c.createStatement().executeQuery(sql);
                while (rs.next()) {
                    EntImovel entImovel = new EntImovel();
                    entImovel.setId_imovel(rs.getInt(1));
                    entImovel.setNumero(rs.getInt(2));
                    entImovel.setComplemento(rs.getString(3));
                    entImovel.setProprietario(rs.getString(4));
                    entImovel.setId_logradouro(rs.getInt(5));
                    entImovel.setId_cidade(rs.getInt(6));
                    cacheImovel.add(entImovel);
                    cacheCombo.add(entImovel);
                }
            } finally {
                // Closed in finally whether reading succeeded or not.
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao criar cache de Bairros.", ex);
        }
        // Sorting runs even after a failed read, on whatever was loaded. Entries are equal when
        // their lowercased "number - complement" texts match. Otherwise the number decides,
        // numerically, so 9 comes before 10; only equal numbers fall back to text order, e.g. "5 -
        // a" before "5 - b". This order places similar entries side by side for
        // selecionarSimilares.
        Collections.sort(cacheImovel, new Comparator<EntImovel>() {

            @Override
            public int compare(EntImovel o1, EntImovel o2) {                
                String s1 = (o1.getNumero() + " - " + o1.getComplemento()).toLowerCase();
                String s2 = (o2.getNumero() + " - " + o2.getComplemento()).toLowerCase();
                if(s1.equals(s2)){
                    return 0;
                }else if(o1.getNumero() > o2.getNumero()){
                    return 1;
                }else if(o1.getNumero() < o2.getNumero()){
                    return -1;
                }else{
                    return s1.compareTo(s2);
                }
            }
        });
    }

    /**
     * Rebuilds the table from cacheImovel in sorted order and points the merge combo at
     * cacheCombo, so every choice in the editor is one of the loaded entries. Each row gets the
     * property in column 0 (read-only, with its own background colour), an empty editable column
     * 1, and a mapaEntidade entry that later passes use to reach the row.
     */
    private void preencherImoveis() {
        txtMesclar.setModel(new DefaultComboBoxModel(cacheCombo));
        mdl.clearRows(true);
        for (int i = 0; i < cacheImovel.size(); i++) {
            EddyTableModel.Row r = mdl.addRow();
            r.setCellData(0, cacheImovel.get(i));
            r.getCell(0).setBackground(new Color(255, 255, 204));
            r.getCell(0).setEditable(false);
            r.getCell(1).setEditable(true);
            mapaEntidade.put(cacheImovel.get(i), r);
            // Fired once per row; index i matches the new row because the model was cleared first.
            mdl.fireTableRowsInserted(i, i);
        }
    }

    /**
     * Makes selecao the target of item's group. Every other row whose target is anterior is
     * repointed to selecao, selecao's own target is cleared, and anterior's row is pointed at
     * selecao. Nothing happens when anterior or selecao is null. Example: B and C target X;
     * selecionar(A, X, Y) moves B and C to Y, clears Y and makes X target Y. setValueAt also calls
     * it with anterior equal to the edited row, to pull that row's sources along.
     */
    public void selecionar(EntImovel item, EntImovel anterior, EntImovel selecao) {
        if (anterior == null || selecao == null) {
            return;
        }
        for (EntImovel Imovel : cacheImovel) {
            if (Imovel.equals(item)) {
                continue;
            }
            EddyTableModel.Row r = mapaEntidade.get(Imovel);
            if ((r.getCell(1).getData() != null) && ((r.getCell(1).getData()).equals(anterior))) {
                r.setCellData(1, selecao);
            }
        }
        // Done after the loop, which may have pointed selecao at itself when selecao targeted
        // anterior. Clearing it here also keeps a target from being a source in turn.
        mapaEntidade.get(selecao).setCellData(1, null);
        if (anterior != null) {
            mapaEntidade.get(anterior).setCellData(1, selecao);
        }
        mdl.fireTableDataChanged();
    }

    /**
     * Collects the decimal digits of texto, parses them as a long, divides that number's digit
     * count by the text length and subtracts one. "12a" gives 2 / 3 - 1.0 ≈ -0.33; for "007" the
     * leading zeros drop, giving 1 / 3 - 1.0 ≈ -0.67. A text with no digits, including an empty
     * one, returns 0 before any division. A digit run beyond the long range makes the parse throw
     * NumberFormatException.
     */
    public double getNumFact(String texto) {
        StringBuffer digitos = new StringBuffer();
        for (int i = 0; i < texto.length(); i++) {
            if ((texto.charAt(i) >= '0') && (texto.charAt(i) <= '9')) {
                digitos.append(texto.charAt(i));
            }
        }
        if (digitos.length() == 0) {
            return 0;
        }
        return (double) new Long(digitos.toString()).toString().length() / texto.length() - 1.0;
    }

    /**
     * Pre-fills column 1 by comparing each entry with the next one in sorted order, then collapses
     * chains so every source points at the last entry of its run. It drives the dlg progress bar,
     * so it must run on the worker after the listener has built dlg. Example: sorted A, B, C,
     * where A matches B and B matches C, gives A→B and B→C after the first loop; the second loop
     * moves A to C, leaving A→C and B→C.
     */
    private void selecionarSimilares() {
        Set<EntImovel> sugeridas = new HashSet();

        dlg.setIndeterminado(false);
        dlg.setRedesenharNoProgresso(false);
        // The maximum is the number of adjacent pairs, size minus one; with an empty cache it is
        // -1 and neither loop body touches a row.
        dlg.setMaxProgress(cacheImovel.size() - 1);                
        Map<EntImovel, List<EntImovel>> mapaSelecao = new HashMap();
        // The loop stops one short of the end because each step also reads entry i + 1.
        for (int i = 0; i < cacheImovel.size() - 1; i++) {
            dlg.setProgress(i);
            EntImovel imovel = cacheImovel.get(i);
            EntImovel c = cacheImovel.get(i + 1);
            // A pair is skipped when both entries carry the same id (one property listed for two
            // owners), or when the next entry already got a target earlier in this pass, which a
            // repeated id makes possible. A skipped entry's target is left as it is.
            if (c.equals(imovel) || sugeridas.contains(c)) {
                continue;
            }
            // Both sides are compared as lowercased "number complement" text, e.g. 12 and "Fundos"
            // give "12 fundos".
            String textoImovel = imovel.getNumero() + " " + imovel.getComplemento().toLowerCase();
            String textoC = c.getNumero() + " " + c.getComplemento().toLowerCase();

            // Only a result of exactly 0 from Util.checkStrings, which makes semPos 1.0, counts as
            // a match; any other value clears the entry's target.
            double semPos = 1 + Util.checkStrings(textoC, textoImovel);
            if (semPos == 1.0) {
                sugeridas.add(imovel);
                mapaEntidade.get(imovel).setCellData(1, c);
                
                // mapaSelecao records, for each target, which entries point at it, so the second
                // loop can move them when that target is itself a source.
                List<EntImovel> listaSelecionados = mapaSelecao.get(c);
                if(listaSelecionados == null){
                    listaSelecionados = new ArrayList<EntImovel>(1);
                    mapaSelecao.put(c, listaSelecionados);
                }
                listaSelecionados.add(imovel);
            } else {
                mapaEntidade.get(imovel).setCellData(1, null);
            }
        }
        sugeridas = null;

        dlg.setIndeterminado(true);
        // Runs in sorted order, the same direction chains point, so a run A→B→C→D ends with every
        // member pointing at D. When B is visited, its source A moves to C; when C is visited, A
        // and B both move on to D.
        for(EntImovel Imovel : cacheImovel){
            EddyTableModel.Row r = mapaEntidade.get(Imovel);
            if(r.getCell(1).getData() != null) { // A é destinado e B
                List<EntImovel> listaOrigem = mapaSelecao.get(Imovel); // Origens de A
                if(listaOrigem != null){
                    // The target's list is created if it is missing, so the moved sources can be
                    // moved again when that target is visited later.
                    List<EntImovel> listaDestino = mapaSelecao.get((EntImovel)r.getCell(1).getData()); // B
                    if(listaDestino == null){
                        listaDestino = new ArrayList();
                        mapaSelecao.put((EntImovel)r.getCell(1).getData(), listaDestino);
                    }
                    
                    // Varre cada item de A
                    for(EntImovel outroImovel : listaOrigem){
                        EddyTableModel.Row linhaOutro = mapaEntidade.get(outroImovel);
                        linhaOutro.setCellData(1, r.getCell(1).getData());
                        listaDestino.add(outroImovel);
                    }
                    // Emptied once its sources have moved, since they no longer point at this
                    // entry.
                    listaOrigem.clear();
                }
            }
        }

        // Redraws the table once, after all suggestions have been written.
        mdl.fireTableDataChanged();
    }

    /**
     * F10 closes the dialog without applying anything.
     */
    protected void eventoF10() {
        dispose();
    }

    /**
     * F6 opens the city search. All PropertyOn flags stay off while dlg.buscar runs, so the
     * callback can change the UF, city and logradouro models without their action handlers
     * cascading; the flags are switched back on afterwards.
     */
    protected void eventoF6() {
        for (int i = 0; i < combo.PropertyOn.length; i++) {
            combo.PropertyOn[i] = false;
        }
        DlgBuscaCidade dlg = new DlgBuscaCidade(this, acesso.getConexao(), new DlgBuscaCidade.Callback() {

            @Override
            public void acao(DlgBuscaCidade.Cidade c) {
                // If no city was chosen, the UF and city selections are cleared.
                if (c == null) {
                    txtUF.setSelectedIndex(-1);
                    txtCidade.setSelectedIndex(-1);
                } else {
                    String uf = null;
                    // With no UF selected, uf stays null, and the UF combo is then not switched to
                    // the chosen city's state.
                    try {
                        uf = (String) ((Valor) txtUF.getSelectedItem()).getValor();
                    } catch (Exception e) {
                    }
                    // The UF is changed and the city list reloaded only when the selected state
                    // differs from the chosen city's state.
                    if (uf != null && !uf.equals(c.getUf())) {
                        ModeloCadastro.selecionarItemCombo(txtUF, c.getUf());
                        combo.preencherCmbCidade(acesso.getConexao(), c.getUf(), 0);
                        txtCidade.setModel(combo.cmbCidadeUF.getModel());
                    }
                    Integer id_city = null;
                    try {
                        id_city = (Integer) ((Valor) txtCidade.getSelectedItem()).getValor();
                    } catch (Exception e) {
                    }
                    // The logradouro list is reloaded only when no city is selected or the
                    // selected city differs from the chosen one.
                    if ((id_city == null) || (id_city.intValue() != c.getId_cidade())) {
                        ModeloCadastro.selecionarItemCombo(txtCidade, c.getId_cidade());
                        combo.preencherCmbLogCidade(acesso.getConexao(), c.getId_cidade(), 0);
                        txtLogradouro.setModel(combo.cmbLog.getModel());
                    }
                    // Bairro and logradouro are cleared, so a street must be picked again before
                    // any property load.
                    txtBairro.setText("");
                    txtLogradouro.setSelectedIndex(-1);
                }
            }
        }, "", "");
        dlg.buscar("");
        for (int i = 0; i < combo.PropertyOn.length; i++) {
            combo.PropertyOn[i] = true;
        }
    }

    /**
     * F7 opens the logradouro search limited to the selected city. A city must be chosen first,
     * because the search filter is built from its id.
     */
    protected void eventoF7() {
        if (txtCidade.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma cidade!");
            return;
        }
        // With PropertyOn[2] off, the logradouro selected by the callback doesn't start the
        // property load in the constructor's listener.
        combo.PropertyOn[2] = false;
        DlgBuscaLogradouro dlg = new DlgBuscaLogradouro(this, acesso.getConexao(), new DlgBuscaLogradouro.Callback() {

            @Override
            public void acao(DlgBuscaLogradouro.Logradouro l) {
                if (l == null) {
                    txtLogradouro.setSelectedIndex(-1);
                } else {
                    Integer id_city = null;
                    try {
                        id_city = (Integer) ((Valor) txtCidade.getSelectedItem()).getValor();
                    } catch (Exception e) {
                    }
                    // When the chosen street belongs to a city other than the selected one, the
                    // logradouro list is reloaded for that city through transacao.
                    if ((id_city == null) || (id_city.intValue() != l.getId_cidade())) {
                        combo.preencherCmbLogCidade(transacao, l.getId_cidade(), 0);
                        txtLogradouro.setModel(combo.cmbLog.getModel());
                    }
                    // Fills the bairro field with the abbreviation, a space and the name. With no
                    // abbreviation, the outer join gives null and coalesce turns it into an empty
                    // prefix, leaving the name alone. Only the first column of the first row is
                    // used, and no row makes get(0) throw.
                    txtBairro.setText(Util.extrairStr(((Object[]) acesso.getVector(" select coalesce(AB.NOME || ' ', '') || B.NOME "
                            + " from BAIRRO B "
                            + " left join ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA "
                            + " where ID_BAIRRO = " + l.getId_bairro() + " "
                            + " and ID_CIDADE = " + l.getId_cidade()).get(0))[0]));
                    ModeloCadastro.selecionarItemCombo(txtLogradouro, l.getId_Logradouro());
                }
            }
        }, "c.id_cidade=" + ((Valor) txtCidade.getSelectedItem()).getValor(), "Busca de Logradouros");
        dlg.buscar("");
        combo.PropertyOn[2] = true;
    }

    /**
     * Counts the rows that have a target; this sizes the F9 progress dialog. A repeated id is
     * counted once per entry.
     */
    private int getCountMesclar() {
        int count = 0;
        for (EntImovel Imovel : cacheImovel) {
            EddyTableModel.Row r = mapaEntidade.get(Imovel);
            EntImovel mesclar = (EntImovel) r.getCell(1).getData();
            if (mesclar != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * F9 applies every merge in one new connection. For each entry with a target, twelve update
     * statements move references from the source id to the target id, and then the source property
     * row is deleted. Nothing is committed unless the user confirms a second time. On every path
     * the finally block disposes the progress dialog, rolls back and closes the connection; any
     * failure is reported through Util.erro.
     */
    protected void eventoF9() {
        if (!Util.confirmado("Tem certeza que deseja mesclar os registros?")) {
            return;
        }
        try {
            Connection c = acesso.novaTransacao();
            DlgProgresso dlg = new DlgProgresso(this, 1, getCountMesclar());
            dlg.getLabel().setText("Mesclando registros...");
            dlg.setProgress(0);
            dlg.setVisible(true);
            try {
                for (EntImovel imovel : cacheImovel) {
                    // Each entry's target is read from its row through mapaEntidade.
                    EddyTableModel.Row r = mapaEntidade.get(imovel);
                    EntImovel mesclar = (EntImovel) r.getCell(1).getData();
                    if (mesclar != null) {
                        dlg.setProgress(dlg.getProgress() + 1);
                        String sqls[] = {
                            "update pessoa_imovel set id_imovel = ? where id_imovel = ?",
                            "update pessoa set id_imovel_trab = ? where id_imovel_trab = ?",
                            "update iptu_imovel set id_imovel = ? where id_imovel = ?",
                            "update issqn set id_imovel = ? where id_imovel = ?",
                            "update issqn set id_imovel_cobranca = ? where id_imovel_cobranca = ?",
                            "update divida set id_imovel = ? where id_imovel = ?",
                            "update divida set id_imovel_cobranca = ? where id_imovel_cobranca = ?",
                            "update divida_parcelamento set id_imovel_requerente = ? where id_imovel_requerente = ?",
                            "update receita_diversa set id_imovel = ? where id_imovel = ?",
                            "update receita_diversa set id_imovel_cobranca = ? where id_imovel_cobranca = ?",
                            "update receita_diversa_movimento set id_imovel = ? where id_imovel = ?",
                            "update receita_diversa_movimento set id_imovel_cobranca = ? where id_imovel_cobranca = ?"
                        };
                        // Each statement binds the target id first and the source id second,
                        // matching "set column = ? where column = ?". All of them run before the
                        // delete below.
                        for(String sqlAtual : sqls){
                            PreparedStatement ps = c.prepareStatement(sqlAtual);
                            ps.setInt(1, mesclar.getId_imovel());
                            ps.setInt(2, imovel.getId_imovel());
                            ps.executeUpdate();
                            ps.close();
                        }
                        // The source property is deleted only after every reference column above
                        // has been moved to its target.
                        String sql = "delete from imovel " +
                            "where id_imovel = " + imovel.getId_imovel();
                        Statement s = c.createStatement();
                        s.executeUpdate(sql);
                    }
                }
                dlg.dispose();
                // Second confirmation: accepting commits and closes the dialog, while declining
                // leaves everything to the rollback in finally.
                if (Util.confirmado("Tem certeza que deseja EFETIVAR AS ALTERAÇÕES?\nNão será possível reverter as alterações.")) {
                    c.commit();
                    Util.mensagemInformacao("Alterações efetivadas com sucesso!");
                    dispose();
                }
            } finally {
                dlg.dispose();
                c.rollback();
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao mesclar registros.", ex);
        }
    }

    /**
     * Builds the table model whose setValueAt carries the merge rules for column 1. Writes made
     * while iniciando is set, or writes to column 0, are stored as given. Choosing a row's own
     * property as its target clears the cell and anterior. Otherwise, if the row held a different
     * target, the user may retarget every row that shared it; then selecionar points the row at
     * the new target. Example: A and B target X; with A selected the user picks Y and confirms, so
     * B and X move to Y, then A targets Y.
     */
    private EddyTableModel getModel() {
        return new EddyTableModel() {

            public void setValueAt(Object obj, int row, int cell) {
                if ((iniciando) || (cell != 1)) {
                    super.setValueAt(obj, row, cell);
                } else {
                    if ((obj != null) && (obj.equals(getValueAt(row, 0)))) {
                        super.setValueAt(null, row, cell);
                        fireTableCellUpdated(row, cell);
                        anterior = null;
                    } else {
                        if ((anterior != null) && (!anterior.equals(obj))) {
                            if (Util.confirmado("Deseja alterar as seleções semelhantes?")) {
                                selecionar((EntImovel) getValueAt(row, 0), anterior, (EntImovel) obj);
                            }
                        }
                        // Also pulls along any rows that pointed at this row. A null value ends
                        // here with no change, since selecionar ignores a null target; clearing is
                        // done by the double-click handler with iniciando set.
                        selecionar((EntImovel) getValueAt(row, 0), (EntImovel) getValueAt(row, 0), (EntImovel) obj);
                    }
                }
            }
        };
    }

    /**
     * Esse método é chamado a partir do construtor para inicializar o
     * formulário, seguido pelo código gerado.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jButton2 = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTextPane1 = new javax.swing.JTextPane();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        txtPesquisar = new javax.swing.JTextField();
        btnResultadoAnterior = new javax.swing.JButton();
        btnResultadoProximo = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jLabel9 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        txtLogradouro = new JComboBox();
        lbFileChooser1 = new componente.EddyLinkLabel();
        lbFileChooser2 = new componente.EddyLinkLabel();
        txtCidade = new JComboBox();
        txtUF = new JComboBox();
        jLabel13 = new javax.swing.JLabel();
        txtBairro = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Mesclar bairros");

        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atencao_48.png"))); // NOI18N
        jLabel1.setToolTipText("ATENÇÃO!");

        jButton2.setFont(new java.awt.Font("Dialog", 0, 12));
        jButton2.setText("F10 - Fechar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton1.setFont(new java.awt.Font("Dialog", 0, 12));
        jButton1.setText("F9 - Aplicar");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jTable1.setFont(new java.awt.Font("Dialog", 0, 11));
        // getModel supplies the model with the merge rules; the constructor later reads it back
        // through jTable1.getModel.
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

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 9));
        jLabel3.setText("Pressione F9 para pesquisar na coluna mesclar");

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("Pesquisar:");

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

        jButton3.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton3.setText("Remover Todas Seleções");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jLabel9.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel9.setText("UF:");

        jLabel7.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel7.setText("Cidade:");

        jLabel10.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel10.setForeground(new java.awt.Color(205, 1, 3));
        jLabel10.setText("Logradouro:");

        txtLogradouro.setFont(new java.awt.Font("Dialog", 1, 11));
        txtLogradouro.setForeground(new java.awt.Color(205, 1, 3));
        txtLogradouro.setName(""); // NOI18N
        // This handler does nothing; the property load is attached as a separate listener in the
        // constructor.
        txtLogradouro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtLogradouroActionPerformed(evt);
            }
        });
        txtLogradouro.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtLogradouroFocusLost(evt);
            }
        });
        txtLogradouro.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtLogradouroKeyPressed(evt);
            }
        });

        lbFileChooser1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lbFileChooser1.setText("F7");
        lbFileChooser1.setFont(new java.awt.Font("Dialog", 1, 11));
        lbFileChooser1.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        lbFileChooser1.setName("");
        lbFileChooser1.setOpaque(false);
        lbFileChooser1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lbFileChooser1MouseClicked(evt);
            }
        });

        lbFileChooser2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lbFileChooser2.setText("F6");
        lbFileChooser2.setFont(new java.awt.Font("Dialog", 1, 11));
        lbFileChooser2.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        lbFileChooser2.setName("");
        lbFileChooser2.setOpaque(false);
        lbFileChooser2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lbFileChooser2MouseClicked(evt);
            }
        });

        txtCidade.setFont(new java.awt.Font("Dialog", 0, 11));
        txtCidade.setForeground(new java.awt.Color(1, 1, 1));
        txtCidade.setName(""); // NOI18N
        // Routes city changes to txtCidadeActionPerformed, which acts only while PropertyOn[1] is
        // on.
        txtCidade.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtCidadeActionPerformed(evt);
            }
        });
        txtCidade.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtCidadeFocusGained(evt);
            }
        });
        txtCidade.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCidadeKeyPressed(evt);
            }
        });

        txtUF.setFont(new java.awt.Font("Dialog", 0, 11));
        txtUF.setForeground(new java.awt.Color(1, 1, 1));
        txtUF.setName(""); // NOI18N
        txtUF.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtUFActionPerformed(evt);
            }
        });
        txtUF.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtUFKeyPressed(evt);
            }
        });

        jLabel13.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel13.setText("Bairro:");

        txtBairro.setEditable(false);
        txtBairro.setFont(new java.awt.Font("Dialog", 0, 11));
        txtBairro.setForeground(new java.awt.Color(1, 1, 1));
        txtBairro.setName(""); // NOI18N
        txtBairro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtBairroActionPerformed(evt);
            }
        });
        txtBairro.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBairroKeyPressed(evt);
            }
        });

        // Layout: the warning row, the UF, city, logradouro and bairro rows with the F6 and F7
        // links, the table, and then the search and action buttons at the bottom.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 714, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 652, Short.MAX_VALUE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel4)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtPesquisar, javax.swing.GroupLayout.PREFERRED_SIZE, 117, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnResultadoAnterior)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnResultadoProximo)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 56, Short.MAX_VALUE)
                                .addComponent(jButton3)
                                .addGap(25, 25, 25)
                                .addComponent(jButton1)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButton2))
                            .addComponent(jLabel3))
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabel9)
                            .addComponent(jLabel7)
                            .addComponent(jLabel10, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel13, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(12, 12, 12)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(txtBairro, javax.swing.GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
                                .addGap(276, 276, 276))
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(txtUF, javax.swing.GroupLayout.PREFERRED_SIZE, 269, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(txtLogradouro, 0, 588, Short.MAX_VALUE)
                                    .addComponent(txtCidade, 0, 588, Short.MAX_VALUE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(lbFileChooser1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(lbFileChooser2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(txtUF, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(txtCidade, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7)
                    .addComponent(lbFileChooser2, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(txtLogradouro, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10)
                    .addComponent(lbFileChooser1, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel13)
                    .addComponent(txtBairro, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton2)
                    .addComponent(jButton1)
                    .addComponent(jButton3)
                    .addComponent(jLabel4)
                    .addComponent(txtPesquisar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnResultadoAnterior)
                    .addComponent(btnResultadoProximo))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        eventoF10();
    }//GEN-LAST:event_jButton2ActionPerformed

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        eventoF9();
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * A double click clears targets; a single click does nothing. After confirmation, every row
     * whose target equals the selected row's target is cleared; otherwise only the selected row
     * is. iniciando is held for the whole handler so these writes bypass setValueAt's merge rules,
     * and it is reset in finally. When the selected row has no target, the confirmed branch clears
     * nothing.
     */
    private void jTable1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTable1MouseClicked
        if (jTable1.getSelectedRow() == -1) {
            return;
        }
        EntImovel selecao = (EntImovel) mdl.getCellAt(jTable1.getSelectedRow(), 1).getData();

        try {
            iniciando = true;
            if (evt.getClickCount() == 2) {
                if (Util.confirmado("Deseja remover as seleções semelhantes?")) {
                    for (EntImovel Imovel : cacheImovel) {
                        EddyTableModel.Row r = mapaEntidade.get(Imovel);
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
    }//GEN-LAST:event_jTable1MouseClicked

    /**
     * Enter in the search field acts like the next-result button.
     */
    private void txtPesquisarKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtPesquisarKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            this.btnResultadoProximoActionPerformed(null);
        }
    }//GEN-LAST:event_txtPesquisarKeyPressed

    /**
     * Searches backwards from the row above the selection for the first column-0 text that
     * contains the search text, ignoring case, then selects that row and scrolls to it. With no
     * selection the start is -2, so nothing is searched and the not-found message appears. An
     * empty search text matches the row directly above.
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
     * Searches forward from the row after the selection, or from the first row when nothing is
     * selected, with the same case-insensitive match. It doesn't wrap, so reaching the end shows
     * the not-found message.
     */
    private void btnResultadoProximoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnResultadoProximoActionPerformed        
        for (int i = (jTable1.getSelectedRow() == -1 ? 0 : jTable1.getSelectedRow() + 1); i < mdl.getRowCount(); i++) {
            if (mdl.getCellAt(i, 0).getData().toString().toLowerCase().indexOf(txtPesquisar.getText().toLowerCase()) != -1) {
                jTable1.getSelectionModel().setSelectionInterval(i, i);
                jTable1.scrollRectToVisible(jTable1.getCellRect(i, 0, true));
                return;
            }
        }
        Util.mensagemInformacao("Nenhum resultado encontrado!");

}//GEN-LAST:event_btnResultadoProximoActionPerformed

    /**
     * After confirmation, every row's target is set to null directly on its cell, bypassing
     * setValueAt, and the table is refreshed once.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        if (Util.confirmado("Deseja remover todas as seleções semelhantes?")) {
            for (EntImovel imovel : cacheImovel) {
                EddyTableModel.Row r = mapaEntidade.get(imovel);
                r.getCell(1).setData((Object)null);
            }
            mdl.fireTableDataChanged();
        } else {
            mdl.setValueAt(null, jTable1.getSelectedRow(), 1);
            mdl.fireTableCellUpdated(jTable1.getSelectedRow(), 1);
        }
}//GEN-LAST:event_jButton3ActionPerformed

    private void txtLogradouroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtLogradouroActionPerformed
        ///// NÃO ALTERAR /////
}//GEN-LAST:event_txtLogradouroActionPerformed

    private void txtLogradouroFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtLogradouroFocusLost
        ///// NÃO ALTERAR /////
}//GEN-LAST:event_txtLogradouroFocusLost

    /**
     * Enter, or Down with the list closed, moves focus to the bairro field, and Up with the list
     * closed goes back to the city. While the list is open, the arrow keys keep their normal list
     * behaviour.
     */
    private void txtLogradouroKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtLogradouroKeyPressed
        if ((evt.getKeyCode() == KeyEvent.VK_ENTER) || ((evt.getKeyCode() == KeyEvent.VK_DOWN) && (!txtLogradouro.isPopupVisible()))) {
            txtBairro.requestFocus();
        } else if ((evt.getKeyCode() == KeyEvent.VK_UP) && (!txtLogradouro.isPopupVisible())) {
            txtCidade.requestFocus();
        }
}//GEN-LAST:event_txtLogradouroKeyPressed

    /**
     * Clicking the F7 link runs the same logradouro search as the key.
     */
    private void lbFileChooser1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lbFileChooser1MouseClicked
        eventoF7();
}//GEN-LAST:event_lbFileChooser1MouseClicked

    /**
     * Clicking the F6 link runs the same city search as the key.
     */
    private void lbFileChooser2MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lbFileChooser2MouseClicked
        eventoF6();
}//GEN-LAST:event_lbFileChooser2MouseClicked

    /**
     * Choosing a city reloads its logradouros and clears the logradouro and bairro. PropertyOn[2]
     * is off meanwhile, so the new model and the cleared selection don't start the property load.
     * This runs only while PropertyOn[1] is on, and the UF handler and F6 turn that flag off
     * during their own reloads.
     */
    private void txtCidadeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtCidadeActionPerformed
        if (combo.PropertyOn[1]) {
            combo.PropertyOn[2] = false;
            combo.preencherCmbLogCidade(acesso.getConexao(), (Integer) ((Valor) txtCidade.getSelectedItem()).getValor(), 0);
            txtLogradouro.setModel(combo.cmbLog.getModel());
            txtLogradouro.setSelectedIndex(-1);
            combo.preencherCmbBairro(acesso.getConexao(), -1, 0);
            txtBairro.setText("");
            combo.PropertyOn[2] = true;
        }
}//GEN-LAST:event_txtCidadeActionPerformed

    private void txtCidadeFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCidadeFocusGained
        ///// NÃO ALTERAR /////
}//GEN-LAST:event_txtCidadeFocusGained

    /**
     * Enter, or Down with the list closed, moves on to the logradouro combo, and Up with the list
     * closed goes back to UF.
     */
    private void txtCidadeKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCidadeKeyPressed
        if ((evt.getKeyCode() == KeyEvent.VK_ENTER) || ((evt.getKeyCode() == KeyEvent.VK_DOWN) && (!txtCidade.isPopupVisible()))) {
            txtLogradouro.requestFocus();
        } else if ((evt.getKeyCode() == KeyEvent.VK_UP) && (!txtCidade.isPopupVisible())) {
            txtUF.requestFocus();
        }
}//GEN-LAST:event_txtCidadeKeyPressed

    /**
     * Choosing a UF reloads its cities through transacao and clears city, logradouro and bairro.
     * The city and logradouro handlers are off during the reload, so their models can be swapped
     * without cascading; all three flags are switched on again at the end.
     */
    private void txtUFActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtUFActionPerformed
        if (combo.PropertyOn[0]) {
            combo.PropertyOn[1] = false;
            combo.PropertyOn[2] = false;
            combo.preencherCmbCidade(transacao, (String) ((Valor) txtUF.getSelectedItem()).getValor(), 0);
            txtCidade.setModel(combo.cmbCidadeUF.getModel());
            txtCidade.setSelectedIndex(-1);
            txtBairro.setText("");
            txtLogradouro.removeAllItems();
            txtLogradouro.setSelectedIndex(-1);
            combo.PropertyOn[0] = true;
            combo.PropertyOn[1] = true;
            combo.PropertyOn[2] = true;
        }
}//GEN-LAST:event_txtUFActionPerformed

    /**
     * Enter, or Down with the list closed, moves to the city combo.
     */
    private void txtUFKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtUFKeyPressed
        if ((evt.getKeyCode() == KeyEvent.VK_ENTER) || ((evt.getKeyCode() == KeyEvent.VK_DOWN) && (!txtUF.isPopupVisible()))) {
            txtCidade.requestFocus();
        }
}//GEN-LAST:event_txtUFKeyPressed

    private void txtBairroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtBairroActionPerformed
        ///// NÃO ALTERAR /////
}//GEN-LAST:event_txtBairroActionPerformed

    private void txtBairroKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBairroKeyPressed
        ///// NÃO ALTERAR /////
}//GEN-LAST:event_txtBairroKeyPressed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnResultadoAnterior;
    private javax.swing.JButton btnResultadoProximo;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTable jTable1;
    private javax.swing.JTextPane jTextPane1;
    /**
     * Link labelled F7, placed beside the logradouro combo, that opens the logradouro search.
     */
    public componente.EddyLinkLabel lbFileChooser1;
    /**
     * Link labelled F6, placed beside the city combo, that opens the city search.
     */
    public componente.EddyLinkLabel lbFileChooser2;
    private javax.swing.JTextField txtBairro;
    /**
     * City combo. The UF handler and F6 swap its model, and its selected Valor must hold an
     * Integer id, which the city handler casts.
     */
    private javax.swing.JComboBox txtCidade;
    /**
     * Logradouro combo. Its selection starts the property load, and its selected Valor is spliced
     * into the property query.
     */
    private javax.swing.JComboBox txtLogradouro;
    private javax.swing.JTextField txtPesquisar;
    /**
     * UF combo; its selected Valor is cast to the String state code passed when reloading cities.
     */
    private javax.swing.JComboBox txtUF;
    // End of variables declaration//GEN-END:variables
}
