/*
 * Shows the history of links between one person and properties for one exercise year, as stored in
 * pessoa_imovel, and lets the user delete a single history entry. The constructor stores the
 * person id, connection and exercise, builds the widgets, then loads the property combo with
 * fillCombos and the list with fillItemTable. The property combo, the sort radio buttons and Enter
 * on a radio all reload the list through fillItemTable, which reads the current filter and sort
 * choice each time. fillItemTable fills three structures keyed by list row: the display strings,
 * the reason text in ht1 and the delete key in ht2. The selection and Delete handlers look rows up
 * by that index, and after a delete both the combo and the list are reloaded and deletedItens is
 * set.
 */
package comum.cadastro.pessoa;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import comum.cadastro.ComboGlobal;

import eddydata.sql.Valor;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Dialog bound to one person and one exercise for its whole life; deletedItens is public so code
 * holding the dialog can read, after use, whether any history row was removed.
 */
public class DlgHistVincPessoa extends HotkeyDialog {

    /**
     * Person whose links are listed; its value is concatenated straight into the combo query, the
     * history query and the delete statement.
     */
    private Integer id_pessoa;
    /**
     * Display name only, copied into the read-only txtPessoa field; no query uses it.
     */
    private String pessoa;

    /**
     * constrói o JDialog pasando parâmetro de solicitação
     */
    public DlgHistVincPessoa(Acesso acesso, Connection transaction, int id_pessoa, String pessoa, int exercicio) {
        this.id_pessoa = id_pessoa;
        this.pessoa = pessoa;
        this.acesso = acesso;
        this.transaction = transaction;
        // initComponents must run before anything touches txtImovel, listItens or the radio
        // buttons, since it creates them.
        initComponents();
        // exercicio must be set before fillCombos and fillItemTable below, because both put it in
        // their WHERE clause.
        this.exercicio = exercicio;
        // Sizes and centres the dialog after pack has run, so the fixed 750x500 size wins over the
        // packed size.
        centralizar_form();
        // The combo is filled before the list because fillItemTable reads the combo's selected
        // index to decide whether to filter by property.
        fillCombos();
        fillItemTable();
        txtPessoa.setText(pessoa);
        txtImovel.requestFocus();
    }

    private void fillCombos() {
        // Clearing first lets this run again after a delete without duplicating entries.
        txtImovel.removeAllItems();
        /* opção "Todos" */
        Valor v = new Valor();
        v.setValor(-1);
        v.setAlias("Todos");
        txtImovel.addItem(v);
        /* preenchendo combo de endereço */
        String sql = "select distinct(pi.id_imovel), "
                + "coalesce(al.nome || ' ', '') ||l.nome || ', ' || i.nr_imovel || ', ' || case when ab.nome is not null then ab.nome||' ' else '' end ||  b.nome || ', ' ||  c.nome  "
                + "from pessoa_imovel pi inner join imovel i on pi.id_imovel=i.id_imovel "
                + "inner join bairro_logradouro bl on bl.id_bairrologradouro=i.id_bairrologradouro "
                + "inner join logradouro l on bl.id_logradouro=l.id_logradouro and l.id_cidade=bl.id_cidade "
                + "left join abreviatura al on l.id_abreviatura=al.id_abreviatura "
                + "inner join bairro b on bl.id_bairro=b.id_bairro and bl.id_cidade=b.id_cidade "
                + "left join abreviatura ab on b.id_abreviatura=ab.id_abreviatura "
                + "inner join cidade c on b.id_cidade=c.id_cidade "
                + "where pi.id_pessoa=" + id_pessoa
                + " AND PI.ID_EXERCICIO = " + exercicio
                + " order by 2";
        System.out.println(sql);
        try {
            ResultSet TemSQL = transaction.createStatement().executeQuery(sql);
            // Each row becomes a Valor whose value is id_imovel and whose alias is the address
            // text shown in the combo.
            while (TemSQL.next()) {
                v = new Valor();
                v.setValor(TemSQL.getInt(1));
                v.setAlias(TemSQL.getString(2));
                txtImovel.addItem(v);
            }
            // Closing the statement also closes the ResultSet it produced.
            TemSQL.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public boolean resultado = false;
    private Acesso acesso;
    private Connection transaction;

    /**
     * Itens exibidos na lista de histórico
     */
    private Vector<String> listItem = new Vector<String>();
    /**
     * Hashtable que guarda referência do motivo histórico
     */
    private Hashtable ht1 = new Hashtable();
    /**
     * Hashtable que guarda referência do pessoa_imovel para deletar
     */
    private Hashtable<Integer, Object[]> ht2 = new Hashtable<Integer, Object[]>();
    
    /**
     * preenche tabela com histórico
     */
    private void fillItemTable() {
        // The three structures are cleared together because ht1 and ht2 are keyed by the row's
        // position in listItem; leaving old entries would attach stale reasons or delete keys to
        // new rows.
        listItem.clear();
        ht1.clear();
        ht2.clear();
        // Column positions refer to the select list below: 1 link type, 2 street, 6 link start
        // date, 7 end date. For example, rbDtBaixa gives "order by 7, 2", sorting by end date and
        // then by street name.
        String order = null;
        if (rbVinculo.isSelected()) {
            order = "1, 2";
        } else if (rbDtBaixa.isSelected()) {
            order = "7, 2";
        } else if (rbDtVinculo.isSelected()) {
            order = "6, 2";
        } else if (rbImovel.isSelected()) {
            order = "2, 1";
        }
        // Returns one row per pessoa_imovel record of the person and exercise, joined to the
        // property address; columns 9 and 10 carry the person and property ids needed later to
        // delete the row.
        String sql = "select pi.tp_vinculo, "
                + " coalesce(al.nome ||' ', '')|| l.nome, "
                + " i.nr_imovel, "
                + " case when ab.nome is not null then ab.nome||' ' else '' end || b.nome, "
                + " c.nome, "
                + " pi.dt_vinculo, "
                + " pi.dt_baixa, "
                + " pi.motivo, "
                + " pi.id_pessoa, "
                + " pi.id_imovel "
                + "from pessoa_imovel pi "
                + "inner join imovel i on pi.id_imovel=i.id_imovel "
                + "inner join bairro_logradouro bl on bl.id_bairrologradouro=i.id_bairrologradouro "
                + "inner join logradouro l on bl.id_logradouro=l.id_logradouro and bl.id_cidade=l.id_cidade "
                + "left join abreviatura al on l.id_abreviatura=al.id_abreviatura "
                + "inner join bairro b on bl.id_bairro=b.id_bairro and b.id_cidade=bl.id_cidade "
                + "left join abreviatura ab on b.id_abreviatura=ab.id_abreviatura "
                + "inner join cidade c on b.id_cidade=c.id_cidade "
                + "where pi.id_pessoa=" + id_pessoa
                + " AND PI.ID_EXERCICIO = " + exercicio
                + (txtImovel.getSelectedIndex() > 0 ? " and pi.id_imovel=" + ((Valor) txtImovel.getSelectedItem()).getValor() : "")
                + " order by " + order;
        System.out.println(sql);
        try {
            ResultSet TemSQL = transaction.createStatement().executeQuery(sql);
            while (TemSQL.next()) {
                String label = null;
                // The link type number is used as an index into ComboGlobal.vinculos to get its
                // label; a number outside that array throws, the catch below ends the loop, and
                // only the rows read so far are shown.
                label = ComboGlobal.vinculos[TemSQL.getInt(1)] + ": ";
                if (TemSQL.getObject(8) != null) {
                    // A reason is stored only when motivo is not null, so ht1.get returns null for
                    // rows without one and the selection handler then clears the reason box.
                    ht1.put(listItem.size(), TemSQL.getString(8));
                }
                // Delete key for this row: person id, property id, link type and start date, the
                // four values the delete statement matches on.
                Object[] aux = new Object[4];
                aux[0] = TemSQL.getLong(9);
                aux[1] = TemSQL.getLong(10);
                aux[2] = TemSQL.getInt(1);
                // The start date is stored as text passed through Util.quotarStr, ready to be
                // spliced into the SQL of the delete.
                aux[3] = Util.quotarStr(TemSQL.getString(6));
                // listItem.size() is read before the add below, so the key equals the index this
                // row will have in the list.
                ht2.put(listItem.size(),
                        aux);
                // Builds a line such as "<link label>: Street, 10, District, City == <start> ->
                // ATUAL", where dates go through Util.parseSqlToBrDate and a null end date shows
                // ATUAL for a link still in force.
                listItem.add(label
                        + TemSQL.getString(2) + ", "
                        + TemSQL.getString(3) + ", "
                        + TemSQL.getString(4) + ", "
                        + TemSQL.getString(5)
                        + " == " + Util.parseSqlToBrDate(TemSQL.getDate(6))
                        + " -> " + (TemSQL.getObject(7) != null ? Util.parseSqlToBrDate(TemSQL.getDate(7)) : "ATUAL"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after an exception, so the list always shows the rows collected up to that
        // point.
        listItens.setListData(listItem);
    }

    /**
     * Fixes the size at 750x500 and centres it on the screen; on a 1366x768 screen x = (1366 -
     * 750) / 2 = 308 and y = (768 - 500) / 2 = 134.
     */
    public void centralizar_form() {
        this.setSize(750, 500);
        Dimension dimensao;
        dimensao = this.getToolkit().getScreenSize();
        int x = (int) (dimensao.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimensao.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * Builds the widgets: the person, property, sort, history list and reason area go in pnlCorpo
     * at the centre, and the single "F3 - Voltar" button with its separator sits in jPanel2 at the
     * bottom.
     */
    private void initComponents() {
        Group = new javax.swing.ButtonGroup();
        rdMotorista4 = new javax.swing.JRadioButton();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pnlCorpo = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        labTitulo1 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        txtPessoa = new javax.swing.JTextField();
        txtImovel = new javax.swing.JComboBox();
        rbVinculo = new javax.swing.JRadioButton();
        rbDtVinculo = new javax.swing.JRadioButton();
        rbDtBaixa = new javax.swing.JRadioButton();
        rbImovel = new javax.swing.JRadioButton();
        jLabel5 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        listItens = new javax.swing.JList();
        jLabel3 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        txtMotivo = new javax.swing.JTextArea();

        // rdMotorista4 shares the ButtonGroup with the four sort options but is never placed in
        // any layout; selecting rbVinculo later moves the group's single selection away from it.
        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);

        // Closing the window disposes the dialog, the same end result as eventoF3.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Exclusão de Vínculo com Imóvel");
        // Whenever the dialog itself gets focus, it is passed on to the property combo.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnImprimir.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F3 - Voltar");
        // The button runs eventoF3, so clicking it and the F3 path share one exit.
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel4Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(btnImprimir))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 453, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnImprimir)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("HISTÓRICO DE VÍNCULOS");

        labTitulo1.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/icon_pending.gif")));

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabel1.setText("Pessoa:");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabel2.setText("Imóvel:");

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabel4.setText("Ordenação:");

        // The name is display only; the action listener attached below does nothing.
        txtPessoa.setEditable(false);
        txtPessoa.setFont(new java.awt.Font("Dialog", 0, 10));
        txtPessoa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtPessoaActionPerformed(evt);
            }
        });

        txtImovel.setFont(new java.awt.Font("Dialog", 1, 11));
        txtImovel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtImovelActionPerformed(evt);
            }
        });
        txtImovel.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtImovelKeyPressed(evt);
            }
        });

        Group.add(rbVinculo);
        rbVinculo.setFont(new java.awt.Font("Dialog", 0, 10));
        // rbVinculo starts selected, so fillItemTable always finds one sort choice on its first
        // run and orders by link type.
        rbVinculo.setSelected(true);
        rbVinculo.setText("Vínculo");
        rbVinculo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbVinculoActionPerformed(evt);
            }
        });
        rbVinculo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                rbVinculoKeyPressed(evt);
            }
        });

        Group.add(rbDtVinculo);
        rbDtVinculo.setFont(new java.awt.Font("Dialog", 0, 10));
        rbDtVinculo.setText("Início do Vínculo");
        rbDtVinculo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbDtVinculoActionPerformed(evt);
            }
        });
        rbDtVinculo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                rbDtVinculoKeyPressed(evt);
            }
        });

        Group.add(rbDtBaixa);
        rbDtBaixa.setFont(new java.awt.Font("Dialog", 0, 10));
        rbDtBaixa.setText("Término do Vínculo");
        rbDtBaixa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbDtBaixaActionPerformed(evt);
            }
        });
        rbDtBaixa.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                rbDtBaixaKeyPressed(evt);
            }
        });

        Group.add(rbImovel);
        rbImovel.setFont(new java.awt.Font("Dialog", 0, 10));
        // This option is labelled "Pessoa" but fillItemTable maps it to "order by 2, 1", that is
        // street name then link type.
        rbImovel.setText("Pessoa");
        rbImovel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbImovelActionPerformed(evt);
            }
        });
        rbImovel.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                rbImovelKeyPressed(evt);
            }
        });

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabel5.setText("Histórico");

        listItens.setFont(new java.awt.Font("Dialog", 0, 11));
        // Selection shows the row's reason, and the key listener handles Delete and moving back up
        // to the radio buttons.
        listItens.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                listItensValueChanged(evt);
            }
        });
        listItens.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                listItensMouseMoved(evt);
            }
        });
        listItens.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                listItensKeyPressed(evt);
            }
        });

        jScrollPane1.setViewportView(listItens);

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Motivo:");

        txtMotivo.setColumns(20);
        // The reason area is read-only; it is only filled from ht1 by the selection handler.
        txtMotivo.setEditable(false);
        txtMotivo.setRows(5);
        jScrollPane2.setViewportView(txtMotivo);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 228, Short.MAX_VALUE)
                        .add(labTitulo1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 42, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel1)
                            .add(jLabel2))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(txtPessoa, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
                            .add(txtImovel, 0, 392, Short.MAX_VALUE)))
                    .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel4)
                        .add(4, 4, 4)
                        .add(rbVinculo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(rbDtVinculo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(rbDtBaixa)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(rbImovel))
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jLabel5)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jLabel3))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(labTitulo1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(labTitulo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtPessoa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtImovel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(rbVinculo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(rbDtVinculo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(rbDtBaixa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(rbImovel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel5)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 106, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 42, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(22, 22, 22))
        );
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Packs to the layout's preferred sizes; the constructor then resizes through
        // centralizar_form.
        pack();
    }

    /**
     * Despite its name, this button closes the dialog through eventoF3.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF3();
    }

    private void txtPessoaActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Each sort radio reloads the list on click; fillItemTable reads which radio is selected, so
     * the handlers need no argument.
     */
    private void rbVinculoActionPerformed(java.awt.event.ActionEvent evt) {
        fillItemTable();
    }

    private void rbDtVinculoActionPerformed(java.awt.event.ActionEvent evt) {
        fillItemTable();
    }

    private void rbDtBaixaActionPerformed(java.awt.event.ActionEvent evt) {
        fillItemTable();
    }

    private void rbImovelActionPerformed(java.awt.event.ActionEvent evt) {
        fillItemTable();
    }

    /**
     * Fired when the combo selection changes, reloading the list for the chosen property.
     */
    private void txtImovelActionPerformed(java.awt.event.ActionEvent evt) {
        fillItemTable();
    }

    private void listItensMouseMoved(java.awt.event.MouseEvent evt) {
    }

    private void listItensValueChanged(javax.swing.event.ListSelectionEvent evt) {
        // Looks up the reason by the selected row index; with no selection the index is -1,
        // nothing is found and the box is cleared.
        txtMotivo.setText((String) ht1.get(listItens.getSelectedIndex()));
    }

    /**
     * Se a tecla Delete for pressionada então é perguntado se deseja apagar a entrada selecionada.
     * Se confirmado for deletado a entrada do pessoa_imovel associado
     * @param evt
     */
    private void listItensKeyPressed(java.awt.event.KeyEvent evt) {
        // Key code 127 is the Delete key; the check on the selected index makes sure a row is
        // chosen before asking.
        if (evt.getKeyCode() == 127 && listItens.getSelectedIndex() != -1) { // delete pressionado
            if (Util.confirmado("Deseja apagar entrada histórica? Essa operação não poderá ser recuperada!")) {
                // The row index is the key fillItemTable used when filling ht2, so this fetches
                // the person, property, link type and start date of exactly that row.
                Object[] aux = ht2.get(listItens.getSelectedIndex());
                //sql para deletar o item selecionado
                String sql = "delete from pessoa_imovel pi where  id_pessoa=" + aux[0]
                        + " and id_imovel=" + aux[1]
                        + " and tp_vinculo=" + aux[2]
                        + " and dt_vinculo=" + aux[3]
                        + " AND PI.ID_EXERCICIO = " + exercicio;
                // Runs on the connection passed in at construction, the same one the queries read
                // from.
                acesso.executarUpdate(transaction, sql); //deletando
                // The combo is rebuilt because the deleted row may have been the property's last
                // link, which would remove it from the list of properties.
                fillCombos();
                fillItemTable(); // atualizando tabela de itens
                // Records that the history changed, for whoever opened the dialog.
                deletedItens = true;
            }
        }else if(evt.getKeyCode()== KeyEvent.VK_UP && listItens.getSelectedIndex() == 0){
            rbVinculo.requestFocus();
        }
    }
    
    /**
     * Indica se alguma entrada do histórico foi apagada neste diálogo.
     */
    public boolean deletedItens = false;
    
    /**
     * Keeps focus on the property combo whenever the dialog window receives focus.
     */
    private void formFocusGained(java.awt.event.FocusEvent evt) {
        txtImovel.requestFocus();
    }
    
    private void txtImovelKeyPressed(java.awt.event.KeyEvent evt) {
        // Down arrow leaves the combo only while its popup is closed, so with the popup open the
        // arrow still moves through the properties.
        if(evt.getKeyCode() == KeyEvent.VK_DOWN && !txtImovel.isPopupVisible()){
            rbVinculo.requestFocus();
        } 
    }
    
    /**
     * Arrow keys move focus along the row of sort options without changing which one is selected;
     * Enter selects this option and reloads the list. The first option has no left neighbour, so
     * Left is not handled here.
     */
    private void rbVinculoKeyPressed(java.awt.event.KeyEvent evt) {
        if(evt.getKeyCode() == KeyEvent.VK_RIGHT){
            rbDtVinculo.requestFocus();
        }else if(evt.getKeyCode() == KeyEvent.VK_DOWN){
            // Down moves into the history list and selects its first row, which also fills the
            // reason box through the selection listener.
            listItens.requestFocus();
            try {
                listItens.setSelectedIndex(0);
            } catch (Exception exception) {}
        }else if(evt.getKeyCode() == KeyEvent.VK_UP){
            txtImovel.requestFocus();
        }else if(evt.getKeyCode() == KeyEvent.VK_ENTER){
            // Enter marks the option and reloads, since arrow keys only move focus.
            rbVinculo.setSelected(true);
            fillItemTable();
        }
    }
        
    /**
     * Same navigation as the first option: Right and Left move along the row, Down enters the list
     * at row 0, Up returns to the combo, Enter applies this sort.
     */
    private void rbDtVinculoKeyPressed(java.awt.event.KeyEvent evt) {
        if(evt.getKeyCode() == KeyEvent.VK_RIGHT){
            rbDtBaixa.requestFocus();
        }else if(evt.getKeyCode() == KeyEvent.VK_DOWN){
            listItens.requestFocus();
            try {
                listItens.setSelectedIndex(0);
            } catch (Exception exception) {}
        }else if(evt.getKeyCode() == KeyEvent.VK_UP){
            txtImovel.requestFocus();
        }else if(evt.getKeyCode() == KeyEvent.VK_ENTER){
            rbDtVinculo.setSelected(true);
            fillItemTable();
        }else if(evt.getKeyCode() == KeyEvent.VK_LEFT){
            rbVinculo.requestFocus();
        }
    }
        
    /**
     * Right moves to the last option, Left back to the start-date option; Down, Up and Enter
     * behave as for the other sort options.
     */
    private void rbDtBaixaKeyPressed(java.awt.event.KeyEvent evt) {
        if(evt.getKeyCode() == KeyEvent.VK_RIGHT){
            rbImovel.requestFocus();
        }else if(evt.getKeyCode() == KeyEvent.VK_DOWN){
            listItens.requestFocus();
            try {
                listItens.setSelectedIndex(0);
            } catch (Exception exception) {}
        }else if(evt.getKeyCode() == KeyEvent.VK_UP){
            txtImovel.requestFocus();
        }else if(evt.getKeyCode() == KeyEvent.VK_ENTER){
            rbDtBaixa.setSelected(true);
            fillItemTable();
        }else if(evt.getKeyCode() == KeyEvent.VK_LEFT){
            rbDtVinculo.requestFocus();
        }
    }

    /**
     * Last option of the row, so Right is not handled; Left returns to the end-date option and
     * Enter applies the street-then-type sort.
     */
    private void rbImovelKeyPressed(java.awt.event.KeyEvent evt) {
        if(evt.getKeyCode() == KeyEvent.VK_DOWN){
            listItens.requestFocus();
            try {
                listItens.setSelectedIndex(0);
            } catch (Exception exception) {}
        }else if(evt.getKeyCode() == KeyEvent.VK_UP){
            txtImovel.requestFocus();
        }else if(evt.getKeyCode() == KeyEvent.VK_ENTER){
            rbImovel.setSelected(true);
            fillItemTable();
        }else if(evt.getKeyCode() == KeyEvent.VK_LEFT){
            rbDtBaixa.requestFocus();
        }
    }
    
    /**
     * Closes the dialog; the button runs the same method, so any change to closing applies to
     * both.
     */
    protected void eventoF3() {
        dispose();
    }

    private javax.swing.ButtonGroup Group;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel labTitulo1;
    private javax.swing.JList listItens;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rbDtBaixa;
    private javax.swing.JRadioButton rbDtVinculo;
    private javax.swing.JRadioButton rbImovel;
    private javax.swing.JRadioButton rbVinculo;
    private javax.swing.JRadioButton rdMotorista4;
    private javax.swing.JComboBox txtImovel;
    private javax.swing.JTextArea txtMotivo;
    private javax.swing.JTextField txtPessoa;
    /**
     * Exercise year used to filter the combo, the history list and the delete; it is set in the
     * constructor before either query runs.
     */
    private int exercicio;
}
