/*
 * Builds bank payment slips (boletos) for a list of installments and either shows them in a viewer
 * or sends them to the printer. The constructor stores the connection, the installments, the
 * progress dialog and the issuer data, and loads Global from the connection. emitir reads the
 * collection account from BANCO, picks a Banco implementation from its bank number, and then works
 * through each Parcela in turn. For each one it queries the payer and address, the issuing body's
 * address and the revenue-type names, fills a BoletoBean and adds it to a single Relatorio. emitir
 * depends on Global.endereco_boleto and Global.febraban, which the constructor initializes.
 */
package comum.receitadiversa;

import componente.Util;

import eddydata.boleto.Banco;
import eddydata.boleto.BancoBrasil;
import eddydata.boleto.BancoReal;
import eddydata.boleto.Bancoob;
import eddydata.boleto.BoletoBean;
import eddydata.boleto.Bradesco;
import eddydata.boleto.CaixaEconomicaNovo;
import eddydata.boleto.Hsbc;
import eddydata.boleto.Itau;
import eddydata.boleto.NossaCaixa;
import eddydata.boleto.Relatorio;
import eddydata.boleto.SantanderBanespa;
import eddydata.modelo.janela.DlgProgresso;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptBoleto
{

    /**
     * Used for every query in emitir; the class never closes it.
     */
    private Connection c;
    /**
     * One boleto is built per element, in list order, and the list size sets the progress maximum.
     */
    private List<Parcela> parcelas;
    /**
     * Shown only after the account and bank are resolved, then advanced once per installment.
     */
    private DlgProgresso dlg;
    /**
     * When non-null it replaces the account's CORPO_BOLETO text entirely; when null that text is
     * prefixed with "FINALIDADE: Receita Diversa".
     */
    private String descricao;
    /**
     * ID_BANCO key of the collection account row, concatenated directly into the SQL.
     */
    private int id_banco_tributo;
    /**
     * Rebuilt for each installment and split on newlines into at most five instruction lines.
     */
    private String observacao_boleto = "";
    /**
     * Quoted with Util.quotarStr to look up the CONTABIL_ORGAO address.
     */
    private String id_orgao;
    /**
     * Joined with cnpj by a space to form the cedente text.
     */
    private String entidade;
    private String cnpj;
    

    /**
     * Only stores its arguments; a failure to initialize Global is logged rather than thrown, so
     * the object is still built.
     */
    public RptBoleto(Connection c, List<Parcela> parcelas, DlgProgresso dlg, String descricao, int id_banco_tributo, String id_orgao, String cnpj, String entidade)
    {
        this.c = c;
        this.id_banco_tributo = id_banco_tributo;
        this.parcelas = parcelas;
        this.dlg = dlg;
        this.descricao = descricao;
        this.id_orgao = id_orgao;
        this.cnpj = cnpj;
        this.entidade = entidade;
        try {
            // Must run before emitir, which reads Global.endereco_boleto and Global.febraban.
            Global.inicializarGlobal(c); //inicializa a global
        } catch (SQLException ex) {
            Logger.getLogger(RptCarneFebraban.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * With visualizar true the report opens in a JasperViewer that does not exit the application
     * on close; with false it is printed directly with no print dialog. A missing account returns
     * early, while an unsupported bank or missing payer throws, and in both of those cases nothing
     * is output.
     */
    public void emitir(boolean visualizar) throws SQLException, JRException {

        ResultSet rs;
        //pegando dados da conta de arrecadacao
        String sql = "select NUMERO, AGENCIA, DV_AGENCIA, CONTA, DV_CONTA, CORPO_BOLETO," +
                "BOLETO_LOCAL_PAGTO_1, BOLETO_LOCAL_PAGTO_2, BOLETO_CARTEIRA, BOLETO_ESPECIE_DOCUMENTO, NUMERO_CONVENIO from BANCO where ID_BANCO= " + id_banco_tributo;

        // Only the first row is read.
        rs = c.createStatement().executeQuery(sql);
        String agencia, dvagencia, contacorrente, dvcontacorrente, numero,
                corpo_boleto, local_pagto1, local_pagto2, carteira, especie_documento, numero_convenio;
        // With no account row the user is alerted and the method returns before the dialog is
        // shown.
        if (rs.next()) {
            agencia = rs.getString("AGENCIA");
            // agencia com mais de 4 digitos e reformatada com 4 digitos
            if (agencia == null || agencia.length() > 4) {
                agencia = Util.formatarDecimal("0000", new Integer(rs.getString("AGENCIA").trim()));
            }
            dvagencia = Util.extrairStr(rs.getString("DV_AGENCIA"));
            contacorrente = rs.getString("CONTA");
            dvcontacorrente = Util.extrairStr(rs.getString("DV_CONTA"));
            numero = rs.getString("NUMERO");
            corpo_boleto = rs.getString("CORPO_BOLETO");
            if (descricao == null) {
                corpo_boleto = "FINALIDADE: Receita Diversa\n" + Util.extrairStr(rs.getString("CORPO_BOLETO"));
            } else {
                corpo_boleto = descricao;
            }
            local_pagto1 = rs.getString("BOLETO_LOCAL_PAGTO_1");
            local_pagto2 = rs.getString("BOLETO_LOCAL_PAGTO_2");
            carteira = rs.getString("BOLETO_CARTEIRA");
            especie_documento = rs.getString("BOLETO_ESPECIE_DOCUMENTO");
            numero_convenio = rs.getString("NUMERO_CONVENIO");

        } else {
            Util.mensagemAlerta("Tributo sem boleto vinculado!");
            rs.getStatement().close();
            return;
        }
        rs.getStatement().close();
        Banco banco = null;
        // A null or non-numeric NUMERO throws NumberFormatException; any number not listed leaves
        // banco null.
        switch (new Integer(numero)) {
            case 1:
                banco = new BancoBrasil();
                break;
            case 33:
                banco = new SantanderBanespa();
                break;
            case 104:
                banco = new CaixaEconomicaNovo();
                break;
            case 151:
                // Spaces are removed and one is inserted after the first two characters, e.g. "12
                // 3456" becomes "123456" and then "12 3456"; a value shorter than two characters
                // throws.
                banco = new NossaCaixa();
                contacorrente = contacorrente.replaceAll(" ", "");
                contacorrente = contacorrente.substring(0, 2) + " " +
                        contacorrente.substring(2); //usa formato diferente
                break;
            case 237:
                banco = new Bradesco();
                break;
            case 341:
                banco = new Itau();
                break;
            case 356:
                banco = new BancoReal();
                break;
            case 399:
                banco = new Hsbc();
                break;
            case 756:
                banco = new Bancoob();
                break;
        }
        // Thrown before the progress dialog is shown.
        if (banco == null) {
            throw new IllegalArgumentException("O banco " + numero + " n\u00c3\u00a3o possui suporte a boletos.");
        }

        dlg.setVisible(true);
        dlg.setIndeterminado(false);
        dlg.setMaxProgress(parcelas.size());
        dlg.getLabel().setText("Montando boletos...");
    
        // Gera o relatorio
        Relatorio relatorio = new Relatorio((Banco) banco, 1);

        for (Parcela p : parcelas) {
            // Incremented at the start of each iteration, before that installment's queries run.
            dlg.setProgress(dlg.getProgress() + 1);

            // A value of 0 joins the property through ID_IMOVEL, and any other value uses
            // ID_IMOVEL_COBRANCA; both queries return the same columns. Because IMOVEL and
            // LOGRADOURO are inner joins, a movement without the chosen property yields no row.
            // ENDERECO takes the form "abbreviation street, number", with the abbreviation omitted
            // when absent.
            if (Global.endereco_boleto == 0) {
                sql = "select P.CPF_CNPJ, P.NOME, coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL as ENDERECO, " +
                        "  I.CEP, coalesce(AB.NOME || ' ', '') || B.NOME as BAIRRO, C.UF as ESTADO, C.NOME as CIDADE, RD.OBSERVACAO " +
                        " from PESSOA P " +
                        " INNER JOIN RECEITA_DIVERSA_MOVIMENTO RD ON RD.ID_PESSOA = P.ID_PESSOA " +
                        " INNER JOIN IMOVEL I ON I.ID_IMOVEL = RD.ID_IMOVEL " +
                        " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO " +
                        " INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE" +
                        " LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE " +
                        " LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE " +
                        " LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA " +
                        " LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA " +
                        " where P.ID_PESSOA = "
                        + p.getId_pessoa() + " and RD.ID_MOVIMENTO = " + p.getId_movimento();
            } else {
                sql = "select P.CPF_CNPJ, P.NOME, coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NR_IMOVEL as ENDERECO, " +
                        "  I.CEP, coalesce(AB.NOME || ' ', '') || B.NOME as BAIRRO, C.UF as ESTADO, C.NOME as CIDADE, RD.OBSERVACAO " +
                        " from PESSOA P " +
                        " INNER JOIN RECEITA_DIVERSA_MOVIMENTO RD ON RD.ID_PESSOA = P.ID_PESSOA " +
                        " INNER JOIN IMOVEL I ON I.ID_IMOVEL = RD.ID_IMOVEL_COBRANCA " +
                        " INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO " +
                        " INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE" +
                        " LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO " +
                        " AND B.ID_CIDADE = BL.ID_CIDADE" +
                        " LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE " +
                        " LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA " +
                        " LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA " +
                        " where P.ID_PESSOA = "
                        + p.getId_pessoa() + " and RD.ID_MOVIMENTO = " + p.getId_movimento();
            }
            rs = c.createStatement().executeQuery(sql);
            String cliente_nome, endereco, cep, bairro, cidade, estado, cpf_cnpj;
            // A missing row aborts the whole batch, and boletos already added are not output.
            if (rs.next()) {
                cliente_nome = rs.getString("NOME");
                endereco = rs.getString("ENDERECO");
                cep = rs.getString("CEP");
                bairro = rs.getString("BAIRRO");
                cidade = rs.getString("CIDADE");
                estado = rs.getString("ESTADO");
                cpf_cnpj = rs.getString("CPF_CNPJ");
            } else {
                throw new IllegalArgumentException("Pessoa n\u00c3\u00a3o encontrada.");
            }

            // Gives "address - city" of the issuing body, or an empty string when no row matches;
            // it is queried again for every installment.
            String sql1= "SELECT co.endereco || ' - ' || c.nome FROM CONTABIL_ORGAO co\n"
                    + "inner join cidade c on c.id_cidade = co.id_cidade\n"
                    + "WHERE co.ID_ORGAO = " + Util.quotarStr(id_orgao);
            
            String endereco_o = "";
            ResultSet rs1 = c.createStatement().executeQuery(sql1);
            if (rs1.next()){
                endereco_o =  rs1.getString(1);
            }
            
            
            //taxas envolvidas no boleto
            String taxas = "";
            // Returns the distinct revenue-type names of the movement's items, sorted by name and
            // joined with newlines; taxas stays empty when there are none.
            String sql_taxa = "SELECT DISTINCT RDTR.NOME AS TAXA \n" +
                "FROM RECEITA_DIVERSA_MOVIMENTO RDM \n"+
                "INNER JOIN RECEITA_DIVERSA_MOVIMENTO_PARCELA RDMP ON RDM.ID_MOVIMENTO = RDMP.ID_MOVIMENTO \n"+
                "INNER JOIN RECEITA_DIVERSA_MOVIMENTO_PARCELA_ITEM RDMPI ON RDMPI.ID_PARCELA = RDMP.ID_PARCELA \n"+
                "INNER JOIN RECEITA_DIVERSA_TIPO_RECEITA RDTR ON RDTR.ID_TIPO_RECEITA = RDMPI.ID_TIPO_RECEITA \n"+
                "INNER JOIN PESSOA P ON P.ID_PESSOA = RDM.ID_PESSOA \n"+
                "WHERE RDM.ID_MOVIMENTO = " + p.getId_movimento()+"\n"+
                "ORDER BY TAXA";
            ResultSet rs_taxa = c.createStatement().executeQuery(sql_taxa);
            while(rs_taxa.next()){
                if (taxas.equals("")){
                    taxas = rs_taxa.getString("TAXA");
                }else{
                    taxas += "\n" + rs_taxa.getString("TAXA");
                }
            }
            
           // The equality test picks the instruction text: either the body followed by the tax
           // names, or the movement's OBSERVACAO in upper case, a blank line, then the body.
           // OBSERVACAO is read from the payer row, which is why its statement is closed only
           // afterwards.
           if (Global.febraban.intValue() == 3593) {
                 observacao_boleto = corpo_boleto + "\n" + taxas;
           } else {
                observacao_boleto = Util.extrairStr(rs.getString("OBSERVACAO")).toUpperCase() + "\n\n" + corpo_boleto;
           }               
            rs.getStatement().close();

            BoletoBean boleto = new BoletoBean();
            boleto.setAgencia(agencia);
            boleto.setDvAgencia(dvagencia.trim());
            boleto.setContaCorrente(contacorrente);
            boleto.setDvContaCorrente(dvcontacorrente);

            boleto.setMoeda("9");
            boleto.setCedente(entidade + " " + cnpj);
            boleto.setNumConvenio(numero_convenio);
            boleto.setEndereco(endereco_o);
            boleto.setCarteira(carteira);
            boleto.setAcrescimo(0.0d);
            boleto.setLocalPagamento(local_pagto1);
            boleto.setLocalPagamento2(local_pagto2);
            // For example, OBSERVACAO "pagar" with body "A\nB" gives ["PAGAR", "", "A", "B"], so
            // instruction 2 is empty and instruction 3 is "A". Lines past the fifth are dropped,
            // and split also discards trailing empty strings.
            String[] instrucoes = observacao_boleto.split("\n");

            if (instrucoes.length >= 1) {
                boleto.setInstrucao1(instrucoes[0]);
            }
            if (instrucoes.length >= 2) {
                boleto.setInstrucao2(instrucoes[1]);
            }
            if (instrucoes.length >= 3) {
                boleto.setInstrucao3(instrucoes[2]);
            }
            if (instrucoes.length >= 4) {
                boleto.setInstrucao4(instrucoes[3]);
            }
            if (instrucoes.length >= 5) {
                boleto.setInstrucao5(instrucoes[4]);
            }

            boleto.setEspecieDocumento(especie_documento);

            // Document and processing dates are both the current date.
            boleto.setDataDocumento(Util.parseSqlToBrDate(new Date()));
            boleto.setDataProcessamento(Util.parseSqlToBrDate(new Date()));
            boleto.setDataVencimento(Util.parseSqlToBrDate(p.getVencimento()));

            Long nossonumero = p.getNosso_numero();

            // The nosso número length depends on the bank class: 15 for CaixaEconomicaNovo, 13 for
            // Hsbc, 10 for BancoBrasil, 11 for Bradesco and 7 for all others.
            int tamanho;
            if (banco instanceof CaixaEconomicaNovo) {
                tamanho = 15;
            } else if (banco instanceof Hsbc) {
                tamanho = 13;
            } else if (banco instanceof BancoBrasil) {
                tamanho = 10;
            } else if (banco instanceof Bradesco) {
                tamanho = 11;
            } else {
                tamanho = 7;
            }
            boleto.setNossoNumero(nossonumero + "", tamanho);
            boleto.setNomeSacado(cliente_nome);
            boleto.setEnderecoSacado(endereco);
            boleto.setBairroSacado(bairro);
            boleto.setCidadeSacado(cidade);
            boleto.setUfSacado(estado);
            boleto.setCepSacado(cep);
            boleto.setCpfSacado(cpf_cnpj);
            // The document number is the same nosso número, passed as full text without the length
            // argument.
            boleto.setDocumento(p.getNosso_numero().toString());

            // When getNumero_parcela() is 1 the label is "ÚNICA"; otherwise it is
            // getParcela()/getNumero_parcela(), so 2 and 5 give "2/5".
            boleto.setParcela(p.getNumero_parcela() == 1 ? "\u00daNICA" : p.getParcela() + "/" + p.getNumero_parcela());
            boleto.setValorBoleto(p.getVl_parcela());

            relatorio.addBoleto(boleto);
        }
        // The report is output only after every installment has been added.
        if (visualizar) {
            JasperViewer jv = new JasperViewer(relatorio.getJasperPrint(), false);
            jv.setVisible(true);
        } else {
            JasperPrintManager.printReport(relatorio.getJasperPrint(), false);
        }
    }

}
