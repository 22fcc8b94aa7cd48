package eddydata.modelo.abstrato;

import static eddydata.modelo.abstrato.Telas.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import comum.BancoTeste;
import comum.Dialogos;
import comum.cadastro.Bairro;
import comum.cadastro.Imovel;
import comum.cadastro.pessoa.Pessoa;
import comum.cadastro.pessoa.Profissao;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** Regras da listagem em que os cadastros se apoiam: composição do SQL da busca, filtro, ordem e chaves. */
public class ModeloAbstratoBuscaTest {

    @Before
    public void preparar() {
        Dialogos.instalar();
        Dialogos.limpar();
    }

    /**
     * Imovel: o SQL da grade tem subconsulta com WHERE e ORDER BY; a condição da tela e a busca entram
     * no WHERE principal e a ordem escolhida (posicional) no fim.
     */
    @Test
    public void buscaEOrdemForaDaSubconsulta() throws Exception {
        executar("insert into cidade (id_cidade, nome, uf) values (9501, 'CIDADE BUSCA', 'SP')");
        executar("insert into bairro (id_bairro, id_cidade, nome) values (9501, 9501, 'BAIRRO BUSCA')");
        executar("insert into logradouro (id_logradouro, id_cidade, nome) values (9501, 9501, 'RUA BUSCA')");
        executar("insert into bairro_logradouro (id_bairrologradouro, id_bairro, id_logradouro, id_cidade) values (9501, 9501, 9501, 9501)");
        // nr_imovel is deliberately out of id order (20, 10, 30). Sorting by option 3 must
        // therefore give 9502, 9501, 9503.
        executar("insert into imovel (id_imovel, id_bairrologradouro, nr_imovel) values (9501, 9501, 20), (9502, 9501, 10), (9503, 9501, 30)");
        executar("insert into pessoa (id_pessoa, nome) values (9501, 'DONO BUSCA')");
        // Only 9501 gets an owner, so "Imóveis sem vinculo" must leave just 9502 and 9503.
        executar("insert into pessoa_imovel (id_pessoa, id_imovel, tp_vinculo, dt_vinculo, id_exercicio) values (9501, 9501, 2, '2020-01-01', 2031)");
        Imovel tela = mostrar(new Imovel(BancoTeste.acesso(), null, "ADMIN", "1", true, 2031));
        ordenar(tela, 3);
        // Lowercase text against the uppercase "BAIRRO BUSCA" requires a case-insensitive search.
        buscar(tela, 4, "bairro busca");
        assertEquals(Arrays.asList("9502|null|RUA BUSCA|10|BAIRRO BUSCA|CIDADE BUSCA|null",
                "9501|DONO BUSCA|RUA BUSCA|20|BAIRRO BUSCA|CIDADE BUSCA|null",
                "9503|null|RUA BUSCA|30|BAIRRO BUSCA|CIDADE BUSCA|null"), grade(tela));
        botao(tela, "Imóveis sem vinculo").setSelected(true);
        ordenar(tela, 0);
        assertEquals(Arrays.asList("9502|null|RUA BUSCA|10|BAIRRO BUSCA|CIDADE BUSCA|null",
                "9503|null|RUA BUSCA|30|BAIRRO BUSCA|CIDADE BUSCA|null"), grade(tela));
        // With "sem vinculo" still checked, searching for the owner's name must give no rows. The
        // screen condition and the search combine, and neither replaces the other.
        buscar(tela, 1, "dono");
        assertEquals(Arrays.asList(), grade(tela));
    }

    /** Campo numérico (getFiltrarTipo): compara com =, e um texto não numérico não filtra. */
    @Test
    public void filtroNumericoComparaIgual() throws Exception {
        // 17301 contains "7301", so a text LIKE would list both rows. Equality lists only 7301.
        executar("insert into pessoa (id_pessoa, nome, tp_pessoa, cpf_cnpj) values (7301, 'PESSOA NUMERO', 0, '12345678901'), (17301, 'PESSOA NUMERO DOIS', 1, '12345678000190')");
        Pessoa tela = mostrar(new Pessoa(BancoTeste.acesso(), null, "ADMIN", "1", true, false, false, false, 2031));
        buscar(tela, 3, "7301");
        assertEquals(Arrays.asList("7301|PESSOA NUMERO|123.456.789-01|null"), grade(tela));
        buscar(tela, 3, "pessoa");
        // containsAll is used because other people in the test database may also match "pessoa".
        assertTrue(grade(tela).containsAll(Arrays.asList("7301|PESSOA NUMERO|123.456.789-01|null",
                "17301|PESSOA NUMERO DOIS|12.345.678/0001-90|null")));
    }

    /** setExibirItensParcialmente: antes de buscar só as primeiras linhas; a busca traz todas. */
    @Test
    public void listagemParcialAteBuscar() throws Exception {
        // 205 rows, more than the 200 shown before a search. This makes the partial listing
        // visible.
        executar("insert into profissao (id_profissao, nome) select 10000 + n, 'PROFISSAO EM MASSA ' || n from generate_series(1, 205) n");
        Profissao tela = mostrar(new Profissao(BancoTeste.acesso(), null, "ADMIN", "1", true));
        assertEquals(200, grade(tela).size());
        buscar(tela, 1, "em massa");
        // The count holds only while no other profession name contains "em massa".
        assertEquals(205, grade(tela).size());
    }

    /** A chave da linha vem das colunas de getChavePrimaria(), mesmo fora das colunas exibidas. */
    @Test
    public void chaveCompostaDaLinhaSelecionada() throws Exception {
        executar("insert into cidade (id_cidade, nome, uf) values (9701, 'A CIDADE CHAVE', 'SP'), (9702, 'B CIDADE CHAVE', 'MG')");
        // The same id_bairro is used in two cities, so a row is told apart only by id_cidade.
        executar("insert into bairro (id_bairro, id_cidade, nome) values (9701, 9701, 'BAIRRO CHAVE'), (9701, 9702, 'BAIRRO CHAVE')");
        Bairro tela = mostrar(new Bairro(BancoTeste.acesso(), null, "ADMIN", "1", true));
        // Sorting by city name puts "B CIDADE CHAVE" in row 1.
        ordenar(tela, 2);
        buscar(tela, 1, "bairro chave");
        selecionar(tela, 1);
        assertEquals("9701|BAIRRO CHAVE|B CIDADE CHAVE|MG", grade(tela).get(1));
        // 9702 is id_cidade, which is not among the shown columns. It comes only from
        // getChavePrimaria().
        assertArrayEquals(new String[]{"9701", "9702"}, tela.getChaveSelecao());
    }
}
