package comum;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.Util;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DlgExlcusaoVinculo extends componente.HotkeyDialog {

    private javax.swing.ButtonGroup Group;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnImprimir1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel labTitulo1;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdMotorista4;
    private EddyFormattedTextField txtDtVinculo;
    private javax.swing.JTextField txtImovel;
    private javax.swing.JTextArea txtMotivo;
    private javax.swing.JTextField txtPessoa;
    // End of variables declaration                   

    
    private Integer id_pessoa;
    private Integer id_imovel;
    private int tp_vinculo;
    private String data_vinculo;
    private String pessoa;
    private String imovel;
    private void initComponents() {//GEN-BEGIN:initComponents
        Group = new javax.swing.ButtonGroup();
        rdMotorista4 = new javax.swing.JRadioButton();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnImprimir1 = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        labTitulo1 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        txtPessoa = new javax.swing.JTextField();
        txtImovel = new javax.swing.JTextField();
        txtDtVinculo = new componente.EddyFormattedTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtMotivo = new javax.swing.JTextArea();

        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cancelamento de Vínculo com Imóvel");

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnImprimir.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F3 - Confirmar");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnImprimir1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnImprimir1.setMnemonic('O');
        btnImprimir1.setText("F4 - Cancelar");
        btnImprimir1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimir1ActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(btnImprimir)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnImprimir1)))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnImprimir1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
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
        labTitulo.setText("CANCELAMENTO DE VÍNCULO COM IMÓVEL");

        labTitulo1.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_24.png"))); // NOI18N

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabel1.setText("Pessoa:");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabel2.setText("Imóvel:");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabel3.setText("Término do Vínculo:");

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabel4.setText("Motivo:");

        txtPessoa.setEditable(false);
        txtPessoa.setFont(new java.awt.Font("Dialog", 0, 10));
        txtPessoa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtPessoaActionPerformed(evt);
            }
        });

        txtImovel.setEditable(false);
        txtImovel.setFont(new java.awt.Font("Dialog", 0, 10));
        txtImovel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtImovelActionPerformed(evt);
            }
        });

        txtDtVinculo.setMask("##/##/####");
        txtDtVinculo.setName("dt_nascimento");
        txtDtVinculo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDtVinculoKeyPressed(evt);
            }
        });

        txtMotivo.setColumns(20);
        txtMotivo.setRows(5);
        txtMotivo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtMotivoKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(txtMotivo);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 167, Short.MAX_VALUE)
                        .add(labTitulo1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 42, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel3)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtDtVinculo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 92, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel4)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 393, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel1)
                            .add(jLabel2))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(txtPessoa, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
                            .add(txtImovel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE))))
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
                    .add(txtPessoa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtImovel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtDtVinculo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel4)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 73, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        eventoF3();
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void txtPessoaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtPessoaActionPerformed
    }//GEN-LAST:event_txtPessoaActionPerformed

    private void txtImovelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtImovelActionPerformed
    }//GEN-LAST:event_txtImovelActionPerformed

    private void txtDtVinculoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDtVinculoKeyPressed
        if(evt.getKeyCode() == KeyEvent.VK_DOWN){
            txtMotivo.requestFocus();
        }
    }//GEN-LAST:event_txtDtVinculoKeyPressed

    private void btnImprimir1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimir1ActionPerformed
        eventoF4();
    }//GEN-LAST:event_btnImprimir1ActionPerformed

    private void txtMotivoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtMotivoKeyPressed
        
        if(evt.getKeyCode() == KeyEvent.VK_UP){
            txtDtVinculo.requestFocus();
        } else if (evt.getKeyCode() == KeyEvent.VK_ENTER){
            
            eventoF3();
        }
    }//GEN-LAST:event_txtMotivoKeyPressed
    
    protected void eventoF3() {
        try{
            if(txtDtVinculo.getText().equals("  /  /    ")){
                 Util.mensagemErro("Informe a data de término do vínculo!");
                 return;
            } 
            
            String sql = "update pessoa_imovel pi set "
                    + " dt_baixa=?,"
                    + " motivo=?"
                    + " where id_pessoa=? and "
                    + "id_imovel=? and "
                    + "tp_vinculo=?" + 
                    " and dt_vinculo=?" + 
                    "  AND ID_EXERCICIO = ?";
            PreparedStatement s = transaction.prepareStatement(sql);
            s.setDate(1, paraSqlDate(txtDtVinculo.getText()));
            s.setString(2, txtMotivo.getText());
            s.setObject(3, id_pessoa, Types.INTEGER);
            s.setObject(4, id_imovel, Types.INTEGER);
            s.setInt(5, tp_vinculo);
            s.setDate(6, paraSqlDate(data_vinculo));
            s.setInt(7, exercicio);
            s.executeUpdate();
            try
            {
            s.executeUpdate();
            transaction.commit();
            s.close();
            } 
            catch (Exception e)
            { 
            System.out.println(e);
            throw e;
            }
            resultado = true;
            fechar();
        } catch(Exception e){
            e.printStackTrace ();
        }
        
        
    }
    
    protected void eventoF4() {
        fechar();
    }

    public boolean resultado = false;
    
    private Acesso acesso;
    private Connection transaction;
    private int exercicio;
    public DlgExlcusaoVinculo(Acesso acesso, Connection transaction, Integer id_pessoa, Integer id_imovel, int tp_vinculo, String data_vinculo, String pessoa, String imovel, int exercicio) {
        super();
        this.exercicio = exercicio;
        this.id_pessoa = id_pessoa;
        this.id_imovel = id_imovel;
        this.tp_vinculo = tp_vinculo;
        this.data_vinculo = data_vinculo;
        this.pessoa = pessoa;
        this.imovel = imovel;
        this.acesso = acesso;
        this.transaction = transaction;
        initComponents();
        centralizar_form();
        txtPessoa.setText(pessoa);
        txtImovel.setText(imovel);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        txtDtVinculo.setText(sdf.format(new Date()));
        txtMotivo.requestFocus();
    }
    private void fechar(){
        this.dispose();
    }

    private static java.sql.Date paraSqlDate(String data) throws ParseException {
        if (data == null || data.trim().length() == 0) {
            return null;
        }
        return new java.sql.Date(new SimpleDateFormat("dd/MM/yyyy").parse(data).getTime());
    }
    
    public void centralizar_form() {
        this.setSize(450, 300);
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
    }
}
