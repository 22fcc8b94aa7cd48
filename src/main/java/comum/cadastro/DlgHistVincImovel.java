/*
 * Lists the person links stored in pessoa_imovel, joined to pessoa, for one property (imóvel) and
 * one exercício. The user can filter the list by person, pick a sort order, edit a link's motivo,
 * delete a link and print the list. The constructor keeps the Acesso, the open Connection and the
 * ids, builds the widgets, then runs fillCombos to load the person filter and fillItemTable to
 * load the history list. fillItemTable rebuilds listItem together with ht1 (motivo text) and ht2
 * (row key), all keyed by list position, so the edit and delete handlers find the selected row
 * through those tables. After each write both loaders run again, and printing reruns the same
 * query through preencherVinculos to build plain text.
 */
package comum.cadastro;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Every query, update and delete runs on the Connection passed to the constructor, so reads and
 * writes share the caller's connection. Callers can read deletedItens after the dialog closes to
 * learn whether any link was removed.
 */
public class DlgHistVincImovel extends HotkeyDialog {
  private ButtonGroup Group;
  private JButton btnImprimir;
  private JButton btnImprimir1;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JLabel jLabel4;
  private JLabel jLabel5;
  private JPanel jPanel2;
  private JPanel jPanel4;
  private JScrollPane jScrollPane1;
  private JScrollPane jScrollPane2;
  private JSeparator jSeparator3;
  private JLabel labTitulo;
  private JLabel labTitulo1;
  private JList listItens;
  private JPanel pnlCorpo;
  private JRadioButton rbDtBaixa;
  private JRadioButton rbDtVinculo;
  private JRadioButton rbPessoa;
  private JRadioButton rbVinculo;
  private JRadioButton rdMotorista4;
  private JTextField txtImovel;
  private JTextArea txtMotivo;
  private JComboBox txtPessoa;
  /**
   * Property whose links are shown. It is concatenated into every query and unboxed to int when
   * printing, so printing needs it non-null.
   */
  private Integer id_imovel;
  /**
   * Text for the property, shown read-only in txtImovel; the printed report's Endereço line is
   * read back from that field.
   */
  private String imovel;

  /** This method is called from within the constructor to
   * initialize the form.
   */
    private void initComponents() {
        // Group keeps the ordering radio buttons mutually exclusive, so at most one of them
        // decides the ORDER BY used by the loaders.
        Group = new ButtonGroup();
        rdMotorista4 = new JRadioButton();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnImprimir1 = new JButton();
        pnlCorpo = new JPanel();
        labTitulo = new JLabel();
        labTitulo1 = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel4 = new JLabel();
        txtImovel = new JTextField();
        txtPessoa = new JComboBox<>();
        rbVinculo = new JRadioButton();
        rbDtVinculo = new JRadioButton();
        rbDtBaixa = new JRadioButton();
        rbPessoa = new JRadioButton();
        jLabel5 = new JLabel();
        jScrollPane1 = new JScrollPane();
        listItens = new JList<>();
        jLabel3 = new JLabel();
        jScrollPane2 = new JScrollPane();
        txtMotivo = new JTextArea();

        Group.add(rdMotorista4);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Closing the window disposes the dialog, which is the same thing the Voltar button does
        // through eventoF3.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Histórico de Vínculos com Imóvel");
        // Whenever the dialog itself gets focus, formFocusGained passes it on to the person combo.
        addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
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
        // The "F3 - Voltar" button closes the dialog via eventoF3.
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnImprimir1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnImprimir1.setMnemonic('O');
        btnImprimir1.setText("Imprimir");
        // The Imprimir button builds the report text from the current person filter and sort
        // order.
        btnImprimir1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimir1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 453, Short.MAX_VALUE)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(btnImprimir)
                        .add(18, 18, 18)
                        .add(btnImprimir1)
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnImprimir)
                    .add(btnImprimir1))
                .addContainerGap())
        );

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Button bar at the bottom; the form body is added to the center further down.
        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("HISTÓRICO DE VÍNCULOS");

        labTitulo1.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo1.setIcon(new ImageIcon(getClass().getResource("/img/icon_pending.gif")));

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabel1.setText("Imóvel:");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabel2.setText("Pessoa:");

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabel4.setText("Ordenação:");

        // Read-only; the constructor fills it with the property text.
        txtImovel.setEditable(false);
        txtImovel.setFont(new java.awt.Font("Dialog", 0, 10));
        txtImovel.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtImovelActionPerformed(evt);
            }
        });

        txtPessoa.setFont(new java.awt.Font("Dialog", 1, 11));
        txtPessoa.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtPessoaActionPerformed(evt);
            }
        });
        // Down or Enter moves focus on to the ordering radios; see txtPessoaKeyPressed.
        txtPessoa.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtPessoaKeyPressed(evt);
            }
        });

        rbVinculo.setBackground(new java.awt.Color(255, 255, 255));
        Group.add(rbVinculo);
        rbVinculo.setFont(new java.awt.Font("Dialog", 0, 10));
        // Default order is by link type, then name, so the first load uses "1, 3".
        rbVinculo.setSelected(true);
        rbVinculo.setText("Vínculo");
        rbVinculo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                rbVinculoKeyPressed(evt);
            }
        });

        rbDtVinculo.setBackground(new java.awt.Color(255, 255, 255));
        Group.add(rbDtVinculo);
        rbDtVinculo.setFont(new java.awt.Font("Dialog", 0, 10));
        rbDtVinculo.setText("Início do Vínculo");
        // Choosing another order reloads the list from the database in that order.
        rbDtVinculo.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbDtVinculoActionPerformed(evt);
            }
        });
        rbDtVinculo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                rbDtVinculoKeyPressed(evt);
            }
        });

        rbDtBaixa.setBackground(new java.awt.Color(255, 255, 255));
        Group.add(rbDtBaixa);
        rbDtBaixa.setFont(new java.awt.Font("Dialog", 0, 10));
        rbDtBaixa.setText("Término do Vínculo");
        rbDtBaixa.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbDtBaixaActionPerformed(evt);
            }
        });
        rbDtBaixa.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                rbDtBaixaKeyPressed(evt);
            }
        });

        rbPessoa.setBackground(new java.awt.Color(255, 255, 255));
        Group.add(rbPessoa);
        rbPessoa.setFont(new java.awt.Font("Dialog", 0, 10));
        rbPessoa.setText("Pessoa");
        rbPessoa.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbPessoaActionPerformed(evt);
            }
        });
        rbPessoa.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                rbPessoaKeyPressed(evt);
            }
        });

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabel5.setText("Histórico");

        listItens.setFont(new java.awt.Font("Dialog", 0, 11));
        listItens.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent evt) {
                listItensMouseMoved(evt);
            }
        });
        // Each selection change swaps the motivo text area to the selected row's motivo.
        listItens.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                listItensValueChanged(evt);
            }
        });
        // Delete removes the selected link; Up on the first row goes back to the radios.
        listItens.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                listItensKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(listItens);

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Motivo:");

        txtMotivo.setColumns(20);
        txtMotivo.setRows(5);
        // Focus gained records which row is being edited; focus lost offers to save the edited
        // motivo for that row.
        txtMotivo.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtMotivoFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtMotivoFocusLost(evt);
            }
        });
        jScrollPane2.setViewportView(txtMotivo);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, jScrollPane2, GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED, 228, Short.MAX_VALUE)
                        .add(labTitulo1, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel1)
                            .add(jLabel2))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtImovel, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
                            .add(txtPessoa, 0, 392, Short.MAX_VALUE)))
                    .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel4)
                        .add(4, 4, 4)
                        .add(rbVinculo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(rbDtVinculo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(rbDtBaixa)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(rbPessoa))
                    .add(GroupLayout.LEADING, jLabel5)
                    .add(GroupLayout.LEADING, jLabel3))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(labTitulo1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(labTitulo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtImovel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtPessoa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(rbVinculo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                    .add(rbDtVinculo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                    .add(rbDtBaixa, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                    .add(rbPessoa, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel5)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 106, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                .add(22, 22, 22))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack sizes the dialog from the layouts' preferred sizes; the constructor centers it
        // afterwards.
        pack();
    }

  private void btnImprimirActionPerformed(ActionEvent evt) {
    eventoF3();
  }

  private void txtImovelActionPerformed(ActionEvent evt) {
  }

  private void rbDtVinculoActionPerformed(ActionEvent evt) {
    // Order changes re-query instead of sorting in memory, since the order lives only in the SQL
    // ORDER BY.
    fillItemTable();
  }

  private void rbDtBaixaActionPerformed(ActionEvent evt) {
    fillItemTable();
  }

  private void rbPessoaActionPerformed(ActionEvent evt) {
    fillItemTable();
  }

  private void txtPessoaActionPerformed(ActionEvent evt) {
    fillItemTable();
  }

  private void listItensMouseMoved(MouseEvent evt) {
  }

    private void listItensValueChanged(ListSelectionEvent evt) {
        // The current text is saved into the field motivo before being replaced. This lets
        // txtMotivoFocusLost still save what was typed for the previous row when the selection
        // moves before focus leaves the text area. Rows without a motivo have no ht1 key, and
        // neither does index -1, so both set the text to null, which empties the area.
        motivo = txtMotivo.getText();
        txtMotivo.setText((String) ht1.get(listItens.getSelectedIndex()));
    }

  private void listItensKeyPressed(KeyEvent evt) {
    // Acts only with a row selected; index -1 means no selection.
    if (evt.getKeyCode() == KeyEvent.VK_DELETE && listItens.getSelectedIndex() != -1) {
      if (Util.confirmado("Deseja apagar entrada histórica? Essa operação não poderá ser recuperada!")) {
        // aux holds id_pessoa, id_imovel, tp_vinculo and the already quoted dt_vinculo of the
        // selected row, stored by fillItemTable under the same list position.
        Object[] aux = ht2.get(listItens.getSelectedIndex());
        // The four key columns plus the exercício pick the link row. aux[3] is already quoted, so
        // it is concatenated as it is.
        String sql =
          "delete from pessoa_imovel pi"
          + " where  id_pessoa=" + aux[0]
          + " and id_imovel=" + aux[1]
          + " and tp_vinculo=" + aux[2]
          + " and dt_vinculo=" + aux[3] + " "
          + " AND PI.ID_EXERCICIO = " + exercicio;
        acesso.executarUpdate(transaction, sql);
        // Both loaders rerun: the deleted link may have been a person's only entry here, and list
        // positions, ht1 and ht2 must be rebuilt together.
        fillCombos();
        fillItemTable();
        // Signals to the caller, through the public flag, that a link was removed.
        deletedItens = true;
      }
    } else if (evt.getKeyCode() == KeyEvent.VK_UP && listItens.getSelectedIndex() == 0) {
      // Up from the first row returns focus to the first ordering radio.
      rbVinculo.requestFocus();
    }
  }

  private void txtPessoaKeyPressed(KeyEvent evt) {
    // && binds tighter than ||, so this reads as (Down with the popup closed) or Enter; Down with
    // the popup open still moves through the popup items.
    if (evt.getKeyCode() == KeyEvent.VK_DOWN && !txtPessoa.isPopupVisible()
      || evt.getKeyCode() == KeyEvent.VK_ENTER) {
      rbVinculo.requestFocus();
    }
  }

  private void rbVinculoKeyPressed(KeyEvent evt) {
    // Left and Right walk the four radios in display order Vínculo, Início, Término, Pessoa. Down
    // enters the list on its first row, Up returns to the person combo, and Enter selects this
    // order and reloads.
    int code = evt.getKeyCode();
    if (code == KeyEvent.VK_RIGHT) {
      rbDtVinculo.requestFocus();
    } else if (code == KeyEvent.VK_DOWN) {
      listItens.requestFocus();
      // Any exception while selecting row 0 is ignored; focus has already moved to the list.
      try {
        listItens.setSelectedIndex(0);
      } catch (Exception e) {
      }
    } else if (code == KeyEvent.VK_UP) {
      txtPessoa.requestFocus();
    } else if (code == KeyEvent.VK_ENTER) {
      // Enter both selects the radio and reloads, because fillItemTable reads the selected radio
      // to build the ORDER BY.
      rbVinculo.setSelected(true);
      fillItemTable();
    }
  }

  private void rbDtVinculoKeyPressed(KeyEvent evt) {
    int code = evt.getKeyCode();
    if (code == KeyEvent.VK_RIGHT) {
      rbDtBaixa.requestFocus();
    } else if (code == KeyEvent.VK_DOWN) {
      listItens.requestFocus();
      try {
        listItens.setSelectedIndex(0);
      } catch (Exception e) {
      }
    } else if (code == KeyEvent.VK_UP) {
      txtPessoa.requestFocus();
    } else if (code == KeyEvent.VK_ENTER) {
      // Same pattern as rbVinculoKeyPressed, plus Left to step back to the previous radio.
      rbDtVinculo.setSelected(true);
      fillItemTable();
    } else if (code == KeyEvent.VK_LEFT) {
      rbVinculo.requestFocus();
    }
  }

  private void rbDtBaixaKeyPressed(KeyEvent evt) {
    int code = evt.getKeyCode();
    if (code == KeyEvent.VK_RIGHT) {
      rbPessoa.requestFocus();
    } else if (code == KeyEvent.VK_DOWN) {
      listItens.requestFocus();
      try {
        listItens.setSelectedIndex(0);
      } catch (Exception e) {
      }
    } else if (code == KeyEvent.VK_UP) {
      txtPessoa.requestFocus();
    } else if (code == KeyEvent.VK_ENTER) {
      rbDtBaixa.setSelected(true);
      fillItemTable();
    } else if (code == KeyEvent.VK_LEFT) {
      rbDtVinculo.requestFocus();
    }
  }

  /**
   * rbPessoa is the last radio, so it has no Right branch.
   */
  private void rbPessoaKeyPressed(KeyEvent evt) {
    int code = evt.getKeyCode();
    if (code == KeyEvent.VK_DOWN) {
      listItens.requestFocus();
      try {
        listItens.setSelectedIndex(0);
      } catch (Exception e) {
      }
    } else if (code == KeyEvent.VK_UP) {
      txtPessoa.requestFocus();
    } else if (code == KeyEvent.VK_ENTER) {
      rbPessoa.setSelected(true);
      fillItemTable();
    } else if (code == KeyEvent.VK_LEFT) {
      rbDtBaixa.requestFocus();
    }
  }

  private void formFocusGained(FocusEvent evt) {
    // Sends focus to the person combo, the first field the user works with.
    txtPessoa.requestFocus();
  }

    private void txtMotivoFocusLost(FocusEvent evt) {
        // selectedIndex is the row that was selected when the text area got focus; aux is that
        // row's key and motivo its stored text.
        Object[] aux = ht2.get(selectedIndex);
        String motivo = (String) ht1.get(selectedIndex);
        // If the selection has moved since then, the area already shows the new row's motivo, so
        // the typed text comes from the field motivo saved by listItensValueChanged. Example:
        // editing row 2, then clicking row 4 gives 2 != 4, so the saved text is used and the
        // update targets row 2's key.
        String motivoNew = selectedIndex != listItens.getSelectedIndex() ? this.motivo : txtMotivo.getText();
        // Saves only for a known row (aux is null for -1) and only when the new text is non-empty
        // and differs from the stored motivo. A row with no motivo has null stored, so any
        // non-empty text counts as a change.
        if (aux != null && motivoNew != null && !motivoNew.isEmpty() && !motivoNew.equals(motivo)) {
            if (Util.confirmado("Deseja salvar as alterações realizadas no motivo?")) {
                // Util.quotarStr wraps the new text for the SQL literal; aux[3] was quoted when
                // the list was loaded.
                String sql =
                    "update pessoa_imovel pi set motivo = " + Util.quotarStr(motivoNew)
                    + " where id_pessoa=" + aux[0]
                    + " and id_imovel=" + aux[1]
                    + " and tp_vinculo=" + aux[2]
                    + " and dt_vinculo=" + aux[3]
                    + " AND PI.ID_EXERCICIO = " + exercicio;
                acesso.executarUpdate(transaction, sql);
                // Reloads so that ht1 holds the saved text; the reload clears the list selection.
                fillCombos();
                fillItemTable();
            }
        }
    }

    private void txtMotivoFocusGained(FocusEvent evt) {
        // Remembers which row the text being typed belongs to, for txtMotivoFocusLost.
        selectedIndex = listItens.getSelectedIndex();
    }

    private void btnImprimir1ActionPerformed(ActionEvent evt) {
        // The report receives the text built from the current filter and order; id_imovel is
        // unboxed here.
        RptHistorico rpt = new RptHistorico(null, acesso,preencherVinculos(id_imovel));
        rpt.exibirRelatorio();
    }

  protected void eventoF3() {
    // Closes the dialog; this is the whole action of the Voltar button.
    dispose();
  }
  public boolean resultado = false;
  private Acesso acesso;
  private Connection transaction;
  /**
   * Display strings for listItens; index i here matches key i in ht1 and ht2.
   */
  private Vector<String> listItem = new Vector<>();
  /**
   * Maps a list position to its motivo text; rows whose motivo is null have no entry.
   */
  private Hashtable ht1 = new Hashtable<>();
  /**
   * Maps a list position to the row key {id_pessoa, id_imovel, tp_vinculo, quoted dt_vinculo} used
   * in the WHERE of updates and deletes.
   */
  private Hashtable<Integer, Object[]> ht2 = new Hashtable<>();
  public boolean deletedItens = false;
  /**
   * Row captured when txtMotivo gains focus; -1 until then.
   */
  private int selectedIndex = -1;
  /**
   * Text area content saved just before a selection change replaces it.
   */
  private String motivo = "";
  /**
   * Exercício that scopes every query, update and delete.
   */
  private int exercicio = 0;
  
  public DlgHistVincImovel(Acesso acesso, Connection transaction, Integer id_imovel, String imovel, int exercicio) {
    this.exercicio = exercicio;
    this.id_imovel = id_imovel;
    this.imovel = imovel;
    this.acesso = acesso;
    this.transaction = transaction;
    // Widgets must exist before the loaders, since fillItemTable reads the radios and the combo.
    initComponents();
    setLocationRelativeTo(null);
    fillCombos();
    fillItemTable();
    txtImovel.setText(imovel);
    txtPessoa.requestFocus();
  }

  private void fillCombos() {
    txtPessoa.removeAllItems();
    Valor v1 = new Valor();
    v1.setValor(-1);
    v1.setAlias("Todos");
    txtPessoa.addItem(v1);
    // DISTINCT applies to the whole selected row, so a person with several links whose dates
    // differ appears once per distinct date pair. "order by 3" sorts by name.
    String sql =
      "select distinct(pi.id_pessoa), p.tp_pessoa, p.nome,  p.cpf_cnpj, p.dt_nascimento, pi.dt_vinculo, pi.dt_baixa "
      + " from pessoa_imovel pi "
      + " inner join pessoa p on pi.id_pessoa=p.id_pessoa "
      + " where pi.id_imovel=" + id_imovel
      + " AND PI.ID_EXERCICIO = " + exercicio
      + " order by 3";
    try {
      ResultSet qry = transaction.createStatement().executeQuery(sql);
      while (qry.next()) {
        Valor v = new Valor();
        v.setValor(qry.getInt(1));
        // tp_pessoa 0 takes the CPF mask and any other value the CNPJ mask; a null document leaves
        // the number empty.
        v.setAlias(qry.getString(3) +
          (qry.getInt(2) == 0 ? ", CPF: " + (qry.getObject(4) == null ? ""
          : Util.mascarar("###.###.###-##", qry.getString(4)))
          : ", CNPJ: " + (qry.getObject(4) == null ? "" : Util.mascarar("##.##.###/####-##", qry.getString(4)))
          + "Dt. Nasc: " + Util.parseSqlToBrDate(qry.getString(5))));
        txtPessoa.addItem(v);
      }
      qry.getStatement().close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void fillItemTable() {
    // The three collections are cleared together so list positions keep matching the ht1 and ht2
    // keys.
    listItem.clear();
    ht1.clear();
    ht2.clear();
    String order = null;
    // The numbers are positions in the select list: 1 tp_vinculo, 3 nome, 6 dt_vinculo, 7
    // dt_baixa. For example, Término do Vínculo gives "7,3", sorting by end date, then name.
    if (rbVinculo.isSelected()) {
      order = "1, 3";
    } else if (rbDtBaixa.isSelected()) {
      order = "7,3";
    } else if (rbDtVinculo.isSelected()) {
      order = "6,3";
    } else if (rbPessoa.isSelected()) {
      order = "3,1";
    }
    // Only a real person selection (index above 0) adds the id_pessoa filter, using the Valor
    // stored by fillCombos.
    String sql =
      "select pi.tp_vinculo, p.tp_pessoa,  p.nome,  p.cpf_cnpj,  p.dt_nascimento,  pi.dt_vinculo,  pi.dt_baixa,  pi.motivo,  pi.id_pessoa,  pi.id_imovel "
      + "from pessoa_imovel pi inner join pessoa p on pi.id_pessoa=p.id_pessoa where "
      + "pi.id_imovel=" + id_imovel
      + "  AND PI.ID_EXERCICIO = " + exercicio
      + (txtPessoa.getSelectedIndex() > 0 ? " and p.id_pessoa=" + ((Valor) txtPessoa.getSelectedItem()).getValor() : "") + " "
      + "order by " + order;
    try {
      ResultSet qry = transaction.createStatement().executeQuery(sql);
      while (qry.next()) {
        String label = null;
        // Maps tp_vinculo to the label that prefixes the line.
        switch (qry.getInt(1)) {
          case 0:
            label = "Domicílio: ";
            break;
          case 1:
            label = "Trabalho: ";
            break;
          case 2:
            label = "Proprietário: ";
            break;
          case 3:
            label = "Compromissário: ";
            break;
          case 4:
            label = "Estudo: ";
            break;
          case 5:
            label = "Locatário: ";
            break;
          case 7:
            label = "Responsável: ";
            break;
        }
        if (qry.getObject(8) != null) {
          // listItem.size() before the add is the position this row will take. Example: the third
          // row read gets key 2 and appears at list index 2.
          ht1.put(listItem.size(), qry.getString(8));
        }
        // key of the row: id_pessoa, id_imovel, tp_vinculo and quoted dt_vinculo
        Object[] aux = new Object[4];
        aux[0] = qry.getLong(9);
        aux[1] = qry.getLong(10);
        aux[2] = qry.getInt(1);
        aux[3] = Util.quotarStr(qry.getString(6));
        ht2.put(listItem.size(), aux);
        // Each line shows the label, name, masked document and start date, then "Dt. Baixa" with
        // the end date, or ATUAL when dt_baixa is null.
        listItem.add(label + qry.getString(3)
          + (qry.getInt(2) == 0 ? ", CPF: " + (qry.getObject(4) == null ? "" : Util.mascarar("###.###.###-##",
          qry.getString(4))) : ", CNPJ: " + (qry.getObject(4) == null ? "" : Util.mascarar("##.##.###/####-##", qry.getString(4))))
          + ", Dt. Vinc.: " + Util.parseSqlToBrDate(qry.getString(6)) + " -> "
          + (qry.getObject(7) != null ? "Dt. Baixa: " + Util.parseSqlToBrDate(qry.getDate(7)) : "ATUAL"));
      }
    } catch (Exception e) {
      // A failed query prints the trace; the list still gets the rows read before the failure.
      e.printStackTrace();
    }
    // setListData installs a new model built from the rebuilt Vector, which also clears the list
    // selection.
    listItens.setListData(listItem);
  }
  
    /**
     * Repeats the fillItemTable query with the same order and person filter, but appends each
     * line, newline-terminated, after an Endereço header read from txtImovel. It changes neither
     * listItem, ht1 nor ht2, and its parameter hides the field of the same name.
     */
    private String preencherVinculos(int id_imovel) {
        String vinculo = "Endereço: "+txtImovel.getText()+"\n";
        String order = "";
        if (rbVinculo.isSelected()) {
            order = "1, 3";
        } else if (rbDtBaixa.isSelected()) {
            order = "7,3";
        } else if (rbDtVinculo.isSelected()) {
            order = "6,3";
        } else if (rbPessoa.isSelected()) {
            order = "3,1";
        }
        String sql =
                "select pi.tp_vinculo, p.tp_pessoa,  p.nome,  p.cpf_cnpj,  p.dt_nascimento,  pi.dt_vinculo,  pi.dt_baixa,  pi.motivo,  pi.id_pessoa,  pi.id_imovel "
                + "from pessoa_imovel pi inner join pessoa p on pi.id_pessoa=p.id_pessoa where "
                + "pi.id_imovel=" + id_imovel
                + "  AND PI.ID_EXERCICIO = " + exercicio
                + (txtPessoa.getSelectedIndex() > 0 ? " and p.id_pessoa=" + ((Valor) txtPessoa.getSelectedItem()).getValor() : "") + " "
                + "order by " + order;
        try {
            ResultSet qry = transaction.createStatement().executeQuery(sql);
            while (qry.next()) {
                String label = null;
                switch (qry.getInt(1)) {
                    case 0:
                        label = "Domicílio: ";
                        break;
                    case 1:
                        label = "Trabalho: ";
                        break;
                    case 2:
                        label = "Proprietário: ";
                        break;
                    case 3:
                        label = "Compromissário: ";
                        break;
                    case 4:
                        label = "Estudo: ";
                        break;
                    case 5:
                        label = "Locatário: ";
                        break;
                    case 7:
                        label = "Responsável: ";
                        break;
                }
                vinculo += label + qry.getString(3)
                        + (qry.getInt(2) == 0 ? ", CPF: " + (qry.getObject(4) == null ? "" : Util.mascarar("###.###.###-##",
                        qry.getString(4))) : ", CNPJ: " + (qry.getObject(4) == null ? "" : Util.mascarar("##.##.###/####-##", qry.getString(4))))
                        + ", Dt. Vinc.: " + Util.parseSqlToBrDate(qry.getString(6)) + " -> "
                        + (qry.getObject(7) != null ? "Dt. Baixa: " + Util.parseSqlToBrDate(qry.getDate(7)) : "ATUAL")+"\n";
            }
        } catch (Exception e) {
            // On a failure the text returned holds the header plus the rows read before it.
            e.printStackTrace();
        }
        return vinculo;
    }

}
