/*
 * Inserts a person, a property and a link between them. It then opens the link-ending dialog on a
 * new transaction, fills the end date and reason through private fields, and checks that eventoF3
 * sets resultado and stores both values on the pessoa_imovel row.
 */
package comum;

import static eddydata.modelo.abstrato.Telas.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import componente.Acesso;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

public class DlgExlcusaoVinculoTest {

    /** C23: F3 grava a data de término e o motivo do vínculo e confirma a transação recebida. */
    @Test
    public void encerraVinculo() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        Dialogos.instalar();
        executar("insert into pessoa (id_pessoa, nome) values (7601, 'IMO VENDEDOR')");
        executar("insert into imovel (id_imovel) values (7601)");
        executar("insert into pessoa_imovel (id_pessoa, id_imovel, tp_vinculo, dt_vinculo, id_exercicio) values (7601, 7601, 2, '2024-03-01', 2024)");
        // The ids 7601, the 2 and "01/03/2024" match the pessoa_imovel row just inserted.
        DlgExlcusaoVinculo dlg = new DlgExlcusaoVinculo(acesso, acesso.novaTransacao(), 7601, 7601, 2, "01/03/2024", "IMO VENDEDOR", "IMO RUA, 1", 2024);
        ((JTextField) privado(dlg, "txtDtVinculo")).setText("15/06/2024");
        ((JTextArea) privado(dlg, "txtMotivo")).setText("VENDIDO");
        dlg.eventoF3();
        assertTrue(dlg.resultado);
        // The date typed as 15/06/2024 is stored as 2024-06-15, and the expected text joins the
        // two columns with "|".
        assertEquals("2024-06-15|VENDIDO", consulta("select dt_baixa, motivo from pessoa_imovel where id_pessoa = 7601"));
    }
}
