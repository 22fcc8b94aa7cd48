/*
 * Brings the database schema up to the newest version by running numbered update steps in order
 * and recording progress in the VERSAO_BD table. The constructor runs the check twice: a database
 * between 514 and 584 first gets the steps from Atualizacoes2, which leave it at 585, and the
 * second pass applies the steps from Atualizacoes3. Each pass makes sure VERSAO_BD and its flag
 * columns exist, reads the current version, and exits the program if another process has flagged
 * an update in progress. While steps run, ATUALIZANDO is 'S' and a progress dialog advances one
 * tick per step.
 */
package comum.basedados;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

public class Atualizacoes1 {

    /**
     * Shifts a database version to an index in the step array; each branch of atualizar sets it
     * before use, so version 514 maps to index 0 for Atualizacoes2 and 585 to index 0 for
     * Atualizacoes3.
     */
    private static int offset = 201;
    private Acesso acesso;
    private Atualizacao atualizacoes[];

    /**
     * Version the database reaches once every step in the chosen array has run.
     */
    private int versaoMaxima;

    public Atualizacoes1(Acesso acesso) {
        this.acesso = acesso;
        atualizar();
        // Atualizacoes2 leva o banco até a versão 585; as versões seguintes estão em Atualizacoes3.
        atualizar();
    }

    /**
     * Creates the version table with a single row at version 0 when absent and adds the
     * ATUALIZANDO and acesso_exclusivo columns if missing, so it can run on every pass without
     * effect once they exist.
     */
    private void criarVersaoBd() {
        if (!acesso.tabelaExiste("versao_bd")) {
            String sql = "create table VERSAO_BD (VERSAO integer not null)";
            acesso.executarSQLbd(sql);
            sql = "insert into VERSAO_BD (VERSAO) values (0)";
            acesso.executarSQLbd(sql);
        }
        if (!acesso.campoExiste("versao_bd", "atualizando")) {
            String sql = "alter table VERSAO_BD add ATUALIZANDO char(1)";
            acesso.executarSQLbd(sql);
        }
        if (!acesso.campoExiste("versao_bd", "acesso_exclusivo")) {
            String sql = "alter table VERSAO_BD add acesso_exclusivo char(1)";
            acesso.executarSQLbd(sql);
        }

    }

    private void atualizar() {
        criarVersaoBd();
        if (Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getConexao(), "select ATUALIZANDO from VERSAO_BD")).equals("S")) {
            Util.mensagemInformacao("O banco de dados está sendo atualizado! Aguarde alguns minutos e abra o sistema novamente.");
            System.exit(0);
        }
        String sql = "select max(VERSAO) from VERSAO_BD";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        int versao = qry.getInt(1);
        DlgProgresso progresso = null;
        boolean atualizar, acessoExclusivo = false;
        // With offset 515, versaoMaxima becomes the array length plus 514 and offset then drops to
        // 514; for 71 steps that gives 585, and version 514 reads index 0. Below 514 neither
        // branch runs, so on the first pass versaoMaxima stays 0 and nothing is applied.
        if ((versao >= 514) && (versao < 585)) {
            offset = 515;
            Atualizacoes2 atualizacoes2 = new Atualizacoes2(acesso);
            atualizacoes = atualizacoes2.atualizacoes;
            versaoMaxima = atualizacoes.length + offset - 1;
            offset--;
        } else if (versao >= 585) {
            offset = 586;
            Atualizacoes3 atualizacoes3 = new Atualizacoes3(acesso);
            atualizacoes = atualizacoes3.atualizacoes;
            versaoMaxima = atualizacoes.length + offset - 1;
            offset--;
        }

        if (versao < versaoMaxima) {
            atualizar = true;
            // Exclusive access is requested if any pending step asks for it.
            for (int i = versao; i < versaoMaxima; i++) {
                acessoExclusivo |= atualizacoes[i - offset].getAcessoExclusivo();
            }
            progresso = new DlgProgresso(null, false);
            progresso.setIndeterminado(true);
        } else {
            atualizar = false;
        }
        if (atualizar) {
            try {
                try {
                    acesso.pararVerificarAtualizacao();
                } catch (Exception ex) {
                }
                // Setting ATUALIZANDO to 'S' makes any other start of the program stop at the
                // check above until the flag is cleared.
                sql = "update VERSAO_BD set ATUALIZANDO = 'S', ACESSO_EXCLUSIVO = " + (acessoExclusivo ? "'S'" : "'N'");
                acesso.executarSQLbd(sql);
                final DlgProgresso progressoFinal = progresso;
                progresso.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {                        
                        JOptionPane.showMessageDialog(progressoFinal, "Aguarde o término da atualização do banco de dados.\n"
                                + "Se o processo for interrompido, o banco de dados poderá ser danificado.", "ATENÇÃO!!!", JOptionPane.WARNING_MESSAGE);
                        // Throwing instead of returning aborts the rest of the close handling
                        // after the warning.
                        throw new RuntimeException("Fechamento cancelado.");                        
                    }
                });
                if (acessoExclusivo) {
                    progresso.getLabel().setText("Aguardando o acesso exclusivo ao banco de dados...");
                    progresso.setIndeterminado(true);
                    progresso.setVisible(true);
                    // Waits 130 seconds with the exclusive flag already saved before any step
                    // runs.
                    Thread.sleep(130000);

                }

                try {
                    progresso.getLabel().setText("Atualizando estrutura do banco de dados. Aguarde...");
                    progresso.setIndeterminado(false);
                    progresso.setMaxProgress(versaoMaxima - versao);
                    progresso.setProgress(1);
                    progresso.setVisible(true);
                    Atualizacao atualizacao;
                    while (versao < versaoMaxima) {
                        // The version is raised before running the step, so the value saved
                        // afterwards is the one that step produces; on failure the loop stops and
                        // VERSAO keeps the last version that succeeded.
                        atualizacao = atualizacoes[versao - offset];
                        versao++;
                        try {
                            atualizacao.atualizar();
                            sql = "update VERSAO_BD set VERSAO = " + versao;
                            // A closed connection is reopened so the version number can still be
                            // recorded after a step.
                            if (acesso.getConexao().isClosed()) {
                                acesso.reconectar();
                            }
                            acesso.executarSQLbd(sql);
                        } catch (Exception ex) {
                            progresso.dispose();
                            // Clearing the reference skips the second dispose below.
                            progresso = null;
                            ex.printStackTrace();
                            Util.mensagemErro("Falha ao atualizar estrutura do banco de dados. Versao " + (versao - 1) + " para " + versao + ". Contacte o administrador do sistema.");
                            break;
                        }
                        progresso.setProgress(progresso.getProgress() + 1);
                    }
                } finally {
                    // Runs even when a step throws, reconnecting and clearing ATUALIZANDO so later
                    // starts are not blocked.
                    acesso.reconectar();
                     sql = "update VERSAO_BD set ATUALIZANDO = 'N'";
                    acesso.executarSQLbd(sql);
                }

                if (progresso != null) {
                    progresso.dispose();
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

  

   
}
