/*
 * Registers municipal tax payment slips with a bank's online service and writes each outcome back
 * to the database. Each public registro* method builds a SELECT that returns one row per parcel
 * under a shared set of column aliases, and most of them first normalise their id argument with
 * listaIds. The SELECT is handed to registroBoleto, which reads the bank and organ settings and
 * sends one request per row in the format chosen by BANCO.NUMERO. It returns status arrays that
 * the caller writes to its parcel table before a single commit. The qrcode field is written by
 * registroBoleto and read afterwards by the callers.
 */
package comum;

import componente.Util;

import comum.registroonline.caixa.CONTROLENEGOCIALTYPE;
import comum.registroonline.caixa.HEADERBARRAMENTOTYPE;
import comum.registroonline.caixa.externo.DadosEntradaType;
import comum.registroonline.caixa.externo.EnderecoType;
import comum.registroonline.caixa.externo.IncluiBoletoEntradaType;
import comum.registroonline.caixa.externo.JurosMoraType;
import comum.registroonline.caixa.externo.MultaType;
import comum.registroonline.caixa.externo.PagadorType;
import comum.registroonline.caixa.externo.PagamentoType;
import comum.registroonline.caixa.externo.PosVencimentoType;
import comum.registroonline.caixa.externo.ServicoEntradaNegocialType;
import comum.registroonline.caixa.externo.ServicoSaidaNegocialType;
import comum.registroonline.caixa.externo.TituloEntradaType;
import comum.registroonline.util.RegistroOnlineUtil;

import comun.banco.Desconto;
import comun.banco.EntradaRegistroBB;
import comun.banco.JurosMora;
import comun.banco.Multa;
import comun.banco.Pagador;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance keeps the febraban and qrcode values written by its latest registroBoleto call, so
 * successive calls on the same instance share state.
 */
public class RegistroTributo {

    /**
     * Used for every query and update. The registro* methods call commit on it, so under JDBC it
     * must be in manual-commit mode. Nothing in this class closes it.
     */
    private Connection conn;
    /**
     * Key of the BANCO row whose convênio, agency, account, carteira, WEB_REGISTRO flag, service
     * URL, token and NUMERO drive registroBoleto.
     */
    private int id_banco;
    /**
     * Set from IPTU_CONFIGURACAO on each registroBoleto call. The value 4113 switches the carteira
     * variation to 043 and the PIX receipt limit to 360 days.
     */
    private int febraban;
    /**
     * Set to true by registroBoleto when a row takes the PIX path. The callers then read response
     * index 3, the QR EMV text, and registroIPTU also reads index 4, the numeric barcode.
     */
    private Boolean qrcode = false;

    /**
     * Only stores the connection and bank id. No query runs until a registro* method is called.
     */
    public RegistroTributo(Connection conn, int id_banco) {
        this.conn = conn;
        this.id_banco = id_banco;
    }

    /**
     * Registers the installments of an active-debt agreement. With guia_unica the ids are
     * DIVIDA_PARCELAMENTO_ITEM ids, otherwise the argument is one ID_PARCELAMENTO. With agrupado,
     * the grouped value and grouped nosso numero are used so that one slip covers several items.
     * Returns the registroBoleto responses after writing each one to divida_parcelamento_item and
     * committing.
     */
    public List<String[]> registroDivida(String id_parcelamento, boolean guia_unica, boolean agrupado) throws SQLException {
        // Any entry that does not parse as a number throws SQLException before the id reaches the
        // SQL text. A null argument becomes the literal NULL, and "= NULL" or "IN (NULL)" match no
        // rows in SQL, so nothing is registered.
        id_parcelamento = listaIds(id_parcelamento);

        String sql;
        // Non-grouped query: one row per unregistered item with positive value, STATUS 0 and
        // DT_BANCO null, preferring the updated value and due date. Items of agreements with
        // TP_PARCELAMENTO 4 qualify only from PARCELA 2 onward.
        if (!agrupado) {
            // Name, person type and CPF/CNPJ come from the requester PP, falling back per column
            // to the debtor P when the requester's value is null. TP_PESSOA 0 or null becomes '1',
            // anything else '2'. The address is that of the first property found by the LIMIT 1
            // subquery among the agreement's debts for the same person. A blank or mask-only CEP
            // becomes '00000000', and DT_VENCTO_JUROS is the due date plus one day.
            sql = "SELECT DISTINCT DP.ID_PARCELAMENTO AS INSCRICAO, COALESCE(PP.NOME,P.NOME) AS NOME,CASE WHEN COALESCE(PP.TP_PESSOA,P.TP_PESSOA) = 0 THEN '1' WHEN COALESCE(PP.TP_PESSOA,P.TP_PESSOA) IS NULL THEN '1' ELSE '2' END AS TP_PESSOA, coalesce(DPI.VL_TOTAL_ATUALIZADO, DPI.VL_TOTAL) AS VL_TOTAL,\n"
                    + "TO_CHAR(coalesce(DPI.DT_VENCIMENTO_ATUALIZADA, DPI.DT_VENCIMENTO), 'DD.MM.YYYY') AS DT_VENCIMENTO,\n"
                    + "DPI.NOSSO_NUMERO, coalesce(ALI.NOME, '') ||' '|| L.NOME || ' ' || I.NR_IMOVEL AS LOG_IMOVEL,\n"
                    + "CASE WHEN B.ID_ABREVIATURA IS NOT NULL THEN coalesce(ABI.NOME, '') ||' '|| B.NOME ELSE B.NOME END AS BAIRRO,\n"
                    + "C.NOME AS CIDADE, CASE WHEN replace_numero(I.CEP) = '  .   -   ' THEN '00000000' WHEN replace_numero(I.CEP) = '' THEN '00000000' ELSE cast(SUBSTR(REPLACE(REPLACE(I.CEP,'.',''),'-',''),0,9) as integer) END AS CEP,\n"
                    + "REPLACE(TRIM(replace_cpf(coalesce(PP.CPF_CNPJ,P.CPF_CNPJ))),' ','') AS CPF_CNPJ, C.UF, 'DIVIDA ATIVA' AS SISTEMA, TO_CHAR(cast((coalesce(DPI.DT_VENCIMENTO_ATUALIZADA, DPI.DT_VENCIMENTO) + INTERVAL '1 DAY') AS DATE), 'DD.MM.YYYY') AS DT_VENCTO_JUROS,\n"
                    + "TO_CHAR(NOW(), 'DD.MM.YYYY') AS DT_ATUAL, '25' AS TIPO, COALESCE(DPI.DT_VENCIMENTO_ATUALIZADA, DPI.DT_VENCIMENTO) AS DT_VENC FROM DIVIDA_PARCELAMENTO_ITEM DPI \n"
                    + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO\n"
                    + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO\n"
                    + "INNER JOIN DIVIDA D ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                    + "INNER JOIN PESSOA P ON DP.ID_PESSOA = P.ID_PESSOA \n"
                    + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL AND D.ID_IMOVEL = (SELECT D1.ID_IMOVEL FROM DIVIDA D1 INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP1 ON (D1.ID_DIVIDA = DDP1.ID_DIVIDA AND D1.ID_PESSOA = DDP1.ID_PESSOA)\n"
                    + "WHERE DDP1.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DDP1.ID_PESSOA = DP.ID_PESSOA LIMIT 1)\n"
                    + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO \n"
                    + "INNER JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                    + "INNER JOIN CIDADE C ON C.ID_CIDADE = B.ID_CIDADE\n"
                    + "INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
                    + "LEFT JOIN ABREVIATURA ALI ON ALI.ID_ABREVIATURA = L.ID_ABREVIATURA\n"
                    + "LEFT JOIN ABREVIATURA ABI ON ABI.ID_ABREVIATURA = B.ID_ABREVIATURA\n"
                    + "INNER JOIN PESSOA PP ON DP.ID_REQUERENTE = PP.ID_PESSOA \n"
                    + "WHERE DPI.VL_TOTAL > 0 AND DPI.DT_BANCO IS NULL AND DPI.STATUS = 0\n"
                    + " AND (\n"
                    + "      DP.TP_PARCELAMENTO != 4 \n"
                    + "      OR (DP.TP_PARCELAMENTO = 4 AND DPI.PARCELA >= 2)\n"
                    + "  )"
                    + (guia_unica ? "AND DPI.ID_PARCELAMENTO_ITEM IN ( " + id_parcelamento + ")" : "AND DPI.ID_PARCELAMENTO = " + id_parcelamento);
        } else {
            // Grouped query: VL_TOTAL and NOSSO_NUMERO come from VL_TOTAL_AGRUPADO and
            // NOSSO_NUMERO_AGRUPADO. The GROUP BY folds items sharing the grouped number, due
            // date, payer and address into one row, so one request is sent per group. This branch
            // has no TP_PARCELAMENTO 4 rule.
            sql = "SELECT DISTINCT DP.ID_PARCELAMENTO AS INSCRICAO, COALESCE(PP.NOME,P.NOME) AS NOME,CASE WHEN COALESCE(PP.TP_PESSOA,P.TP_PESSOA) = 0 THEN '1' WHEN COALESCE(PP.TP_PESSOA,P.TP_PESSOA) IS NULL THEN '1' ELSE '2' END AS TP_PESSOA,  DPI.VL_TOTAL_AGRUPADO AS VL_TOTAL,\n"
                    + "TO_CHAR(coalesce(DPI.DT_VENCIMENTO_ATUALIZADA, DPI.DT_VENCIMENTO), 'DD.MM.YYYY') AS DT_VENCIMENTO,\n"
                    + "DPI.NOSSO_NUMERO_AGRUPADO AS NOSSO_NUMERO, coalesce(ALI.NOME, '') ||' '|| L.NOME || ' ' || I.NR_IMOVEL AS LOG_IMOVEL,\n"
                    + "CASE WHEN B.ID_ABREVIATURA IS NOT NULL THEN coalesce(ABI.NOME, '') ||' '|| B.NOME ELSE B.NOME END AS BAIRRO,\n"
                    + "C.NOME AS CIDADE, CASE WHEN replace_numero(I.CEP) = '  .   -   ' THEN '00000000' WHEN replace_numero(I.CEP) = '' THEN '00000000' ELSE cast(SUBSTR(REPLACE(REPLACE(I.CEP,'.',''),'-',''),0,9) as integer) END AS CEP,\n"
                    + "REPLACE(TRIM(replace_cpf(coalesce(PP.CPF_CNPJ,P.CPF_CNPJ))),' ','') AS CPF_CNPJ, C.UF, 'DIVIDA ATIVA' AS SISTEMA, TO_CHAR(cast((coalesce(DPI.DT_VENCIMENTO_ATUALIZADA, DPI.DT_VENCIMENTO) + INTERVAL '1 DAY') AS DATE), 'DD.MM.YYYY') AS DT_VENCTO_JUROS,\n"
                    + "TO_CHAR(NOW(), 'DD.MM.YYYY') AS DT_ATUAL, '25' AS TIPO, NOSSO_NUMERO_AGRUPADO, COALESCE(DPI.DT_VENCIMENTO_ATUALIZADA, DPI.DT_VENCIMENTO) AS DT_VENC FROM DIVIDA_PARCELAMENTO_ITEM DPI \n"
                    + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO\n"
                    + "INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP ON DDP.ID_PARCELAMENTO = DP.ID_PARCELAMENTO\n"
                    + "INNER JOIN DIVIDA D ON DDP.ID_DIVIDA = D.ID_DIVIDA\n"
                    + "INNER JOIN PESSOA P ON DP.ID_PESSOA = P.ID_PESSOA \n"
                    + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = D.ID_IMOVEL AND D.ID_IMOVEL = (SELECT D1.ID_IMOVEL FROM DIVIDA D1 INNER JOIN DIVIDA_DIVIDA_PARCELAMENTO DDP1 ON (D1.ID_DIVIDA = DDP1.ID_DIVIDA AND D1.ID_PESSOA = DDP1.ID_PESSOA)\n"
                    + "WHERE DDP1.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DDP1.ID_PESSOA = DP.ID_PESSOA LIMIT 1)\n"
                    + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO \n"
                    + "INNER JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                    + "INNER JOIN CIDADE C ON C.ID_CIDADE = B.ID_CIDADE\n"
                    + "INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
                    + "LEFT JOIN ABREVIATURA ALI ON ALI.ID_ABREVIATURA = L.ID_ABREVIATURA\n"
                    + "LEFT JOIN ABREVIATURA ABI ON ABI.ID_ABREVIATURA = B.ID_ABREVIATURA\n"
                    + "INNER JOIN PESSOA PP ON DP.ID_REQUERENTE = PP.ID_PESSOA \n"
                    + "WHERE DPI.VL_TOTAL > 0 AND DPI.DT_BANCO IS NULL AND DPI.STATUS = 0\n"
                    + (guia_unica ? "AND DPI.ID_PARCELAMENTO_ITEM IN ( " + id_parcelamento + ")" : "AND DPI.ID_PARCELAMENTO = " + id_parcelamento)
                    + " GROUP BY DP.ID_PARCELAMENTO, PP.NOME,P.NOME,P.TP_PESSOA,PP.TP_PESSOA, DPI.DT_VENCIMENTO_ATUALIZADA,DPI.DT_VENCIMENTO, DPI.NOSSO_NUMERO_AGRUPADO\n"
                    + ", ALI.NOME, L.NOME, I.NR_IMOVEL, B.ID_ABREVIATURA, ABI.NOME, B.NOME, C.NOME, I.CEP, PP.CPF_CNPJ, P.CPF_CNPJ, C.UF, DPI.VL_TOTAL_AGRUPADO";
        }

        // Each response is {status, text, nosso numero}. PIX successes also carry the QR EMV at
        // index 3 and the numeric barcode at index 4. Rows whose request failed with a logged
        // exception have no entry and are left untouched.
        List<String[]> registros = registroBoleto(sql);
        for (String[] registro : registros) {
            // On success, dt_banco is set to today, and the next run skips the item because the
            // query requires DT_BANCO IS NULL. On failure, only resposta_registro is written and
            // dt_banco stays null, so the same item is selected again on a later call.
            if (registro[0].equals("Sucesso")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                if (qrcode) {
                    // With agrupado the update matches nosso_numero_agrupado, so every item folded
                    // into the grouped slip gets the same linha digitável and dt_banco.
                    sql = "update divida_parcelamento_item set linha_digitavel = " + Util.quotarStr(registro[1]) + ", dt_banco = "
                            + Util.quotarStr(sdf.format(new java.util.Date())) + ", qr_code = " + Util.quotarStr(registro[3])
                            + " where " + (agrupado ? "nosso_numero_agrupado" : "nosso_numero") + " = " + registro[2];
                    System.out.println(sql);
                    conn.createStatement().executeUpdate(sql);
                } else {
                    sql = "update divida_parcelamento_item set linha_digitavel = " + Util.quotarStr(registro[1]) + ", dt_banco = "
                            + Util.quotarStr(sdf.format(new java.util.Date())) + " where " + (agrupado ? "nosso_numero_agrupado" : "nosso_numero") + " = " + registro[2];
                    conn.createStatement().executeUpdate(sql);
                }
            } else {
                // The bank or fallback message is stored as returned, keyed the same way as the
                // success update.
                sql = "update divida_parcelamento_item set resposta_registro = " + Util.quotarStr(registro[1]) + " where " + (agrupado ? "nosso_numero_agrupado" : "nosso_numero") + " = " + registro[2];
                conn.createStatement().executeUpdate(sql);
            }
        }
        // One commit covers all updates of the batch. If an update throws, the method leaves
        // before this point and the earlier updates stay uncommitted on the connection.
        conn.commit();
        return registros;
    }

    /**
     * REGISTRAR RECEITA DIVERSA
     *
     * @param id_movimento
     * @param guia_unica
     * @return
     * @throws SQLException
     */
    public List<String[]> registroReceitaDiversa(String id_movimento, boolean guia_unica) throws SQLException {
        // With guia_unica the ids are RECEITA_DIVERSA_MOVIMENTO_PARCELA nosso numero values,
        // otherwise a single movement id.
        id_movimento = listaIds(id_movimento);

        // Selects unpaid, uncancelled parcels with positive value and null DT_BANCO. Bairro and
        // cidade come from LEFT joins, so BAIRRO, CIDADE and UF may be null. CPF_CNPJ falls back
        // to '0', and a null TP_PESSOA yields '2'. CEP is kept as text, so a leading zero
        // survives, whereas the debt, ISSQN and water queries cast it to integer.
        String sql = "SELECT DISTINCT RD.ID_MOVIMENTO AS INSCRICAO, P.NOME, CASE WHEN P.TP_PESSOA = 0 THEN '1' ELSE '2' END AS TP_PESSOA, coalesce(RDMP.VL_PARCELA_ATUALIZADO, RDMP.VL_PARCELA) AS VL_TOTAL,\n"
                + "TO_CHAR(coalesce(RDMP.DT_VENCIMENTO_ATUALIZADA, RDMP.DT_VENCIMENTO), 'DD.MM.YYYY') AS DT_VENCIMENTO, RDMP.NOSSO_NUMERO,  coalesce(ALI.NOME, '') ||' '|| L.NOME || ' ' || I.NR_IMOVEL AS LOG_IMOVEL,\n"
                + "CASE WHEN B.ID_ABREVIATURA IS NOT NULL THEN coalesce(ABI.NOME, '') ||' '|| B.NOME ELSE B.NOME END AS BAIRRO,\n"
                + "C.NOME AS CIDADE, CASE WHEN replace_numero(I.CEP) = '  .   -   ' THEN '00000000' WHEN replace_numero(I.CEP) = '' THEN '00000000' ELSE SUBSTR(REPLACE(REPLACE(I.CEP,'.',''),'-',''),0,9)  END AS CEP,\n"
                + "TO_CHAR(NOW(), 'DD.MM.YYYY') AS DT_ATUAL,\n"
                + "REPLACE(TRIM(replace_cpf(coalesce(P.CPF_CNPJ,'0'))),' ','') AS CPF_CNPJ, C.UF, 'RECEITA DIVERSA' AS SISTEMA, TO_CHAR(cast((coalesce(RDMP.DT_VENCIMENTO_ATUALIZADA, RDMP.DT_VENCIMENTO) + INTERVAL '1 DAY') AS DATE), 'DD.MM.YYYY') AS DT_VENCTO_JUROS, '2' as TIPO, COALESCE(RDMP.DT_VENCIMENTO_ATUALIZADA, RDMP.DT_VENCIMENTO) AS DT_VENC\n"
                + "FROM PESSOA P \n"
                + "INNER JOIN RECEITA_DIVERSA_MOVIMENTO RD ON RD.ID_PESSOA = P.ID_PESSOA \n"
                + "INNER JOIN RECEITA_DIVERSA_MOVIMENTO_PARCELA RDMP ON RDMP.ID_MOVIMENTO = RD.ID_MOVIMENTO \n"
                + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = RD.ID_IMOVEL \n"
                + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO \n"
                + "INNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
                + "LEFT JOIN BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE \n"
                + "LEFT JOIN CIDADE C on C.ID_CIDADE = BL.ID_CIDADE \n"
                + "LEFT JOIN ABREVIATURA ALI ON ALI.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                + "LEFT JOIN ABREVIATURA ABI ON ABI.ID_ABREVIATURA = B.ID_ABREVIATURA \n"
                + "WHERE (RD.CANCELADO = 0 OR RD.CANCELADO IS NULL) \n"
                + "AND RDMP.VL_PARCELA > 0 \n"
                + "AND RDMP.DT_BANCO IS NULL \n"
                + "AND (RDMP.VL_PAGO = 0 OR RDMP.VL_PAGO IS NULL) \n"
                + "AND RD.DT_CANCELADO IS NULL \n"
                + (guia_unica ? " AND RDMP.NOSSO_NUMERO IN ( " + id_movimento + ")" : " AND RD.ID_MOVIMENTO = " + id_movimento);

        List<String[]> registros = registroBoleto(sql);
        for (String[] registro : registros) {
            // Same success and failure bookkeeping as registroDivida, but always keyed on
            // nosso_numero because this query has no grouped form.
            if (registro[0].equals("Sucesso")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                if (qrcode) {
                    sql = "update receita_diversa_movimento_parcela set linha_digitavel = " + Util.quotarStr(registro[1]) + ", dt_banco = " + Util.quotarStr(sdf.format(new java.util.Date())) + ", qr_code = " + Util.quotarStr(registro[3]) + " where nosso_numero = " + registro[2];
                    System.out.println(sql);
                    conn.createStatement().executeUpdate(sql);
                } else {
                    sql = "update receita_diversa_movimento_parcela set linha_digitavel = " + Util.quotarStr(registro[1]) + ", dt_banco = " + Util.quotarStr(sdf.format(new java.util.Date())) + " where nosso_numero = " + registro[2];
                    System.out.println(sql);
                    conn.createStatement().executeUpdate(sql);
                }
            } else {
                sql = "update receita_diversa_movimento_parcela set resposta_registro = " + Util.quotarStr(registro[1]) + " where nosso_numero = " + registro[2];
                System.out.println(sql);
                conn.createStatement().executeUpdate(sql);
            }
        }
        conn.commit();
        return registros;
    }

    /**
     * REGISTRAR IPTU
     *
     * @param id_movimento
     * @param guia_unica
     * @param agrupado
     * @return
     * @throws SQLException
     */
    public List<String[]> registroIPTU(String id_movimento, boolean guia_unica, boolean agrupado) throws SQLException {
        // With guia_unica the ids are matched against IMP.NOSSO_NUMERO, even when agrupado is set.
        // Otherwise the argument is one IPTU movement id.
        id_movimento = listaIds(id_movimento);

        // COMP_REGISTRO_IPTU from the first CONTABIL_ORGAO row picks which owner link names the
        // payer. A value of 1 prefers a PESSOA_IMOVEL link of TP_VINCULO 3; any other value, or no
        // row (leaving 0), uses TP_VINCULO 2.
        String sql = "select COMP_REGISTRO_IPTU from CONTABIL_ORGAO LIMIT 1";
        int regComp = 0;
        try (ResultSet rs = conn.createStatement().executeQuery(sql)) {
            if (rs.next()) {
                regComp = rs.getInt(1);
            }
            // The Statement was created inline and is not managed by try-with-resources, which
            // only covers the ResultSet, so it is closed explicitly here.
            rs.getStatement().close();
        }

        // The payer is the person on the PI link (type chosen by regComp) when one exists, else
        // the one on the PI2 link of TP_VINCULO 2. Both links must be for the property's exercise
        // and not written off. PI2 is an INNER join, so a property without an active TP_VINCULO 2
        // link yields no row at all. The value prefers VL_PARCELA_AJUSTADA.
        if (!agrupado) {
            sql = "SELECT DISTINCT IM.ID_MOVIMENTO AS INSCRICAO, P.NOME, CASE WHEN P.TP_PESSOA = 0 THEN '1' ELSE '2' END AS TP_PESSOA, coalesce(IMP.VL_PARCELA_AJUSTADA, IMP.VL_PARCELA) AS VL_TOTAL,\n"
                    + "TO_CHAR(COALESCE(IMP.DT_VENCIMENTO_ATUALIZADA, IMP.DT_VENCIMENTO), 'DD.MM.YYYY') AS DT_VENCIMENTO, IMP.NOSSO_NUMERO,  coalesce(ALI.NOME, '') ||' '|| L.NOME || ' ' || I.NR_IMOVEL AS LOG_IMOVEL,\n"
                    + "CASE WHEN B.ID_ABREVIATURA IS NOT NULL THEN coalesce(ABI.NOME, '') ||' '|| B.NOME ELSE B.NOME END AS BAIRRO,\n"
                    + "C.NOME AS CIDADE, CASE WHEN replace_numero(I.CEP) = '  .   -   ' THEN '00000000' WHEN replace_numero(I.CEP) = '' THEN '00000000' ELSE SUBSTR(REPLACE(REPLACE(I.CEP,'.',''),'-',''),0,9)  END AS CEP,\n"
                    + "TO_CHAR(NOW(), 'DD.MM.YYYY') AS DT_ATUAL,\n"
                    + "REPLACE(TRIM(replace_cpf(coalesce(P.CPF_CNPJ,'0'))),' ','') AS CPF_CNPJ, C.UF, 'IPTU' AS SISTEMA, TO_CHAR(cast((COALESCE(IMP.DT_VENCIMENTO_ATUALIZADA, IMP.DT_VENCIMENTO) + INTERVAL '1 DAY') AS DATE), 'DD.MM.YYYY') AS DT_VENCTO_JUROS, '2' as TIPO, COALESCE(IMP.DT_VENCIMENTO_ATUALIZADA, IMP.DT_VENCIMENTO) AS DT_VENC\n"
                    + "FROM IPTU_IMOVEL II\n"
                    + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = II.ID_IMOVEL \n"
                    + "LEFT JOIN PESSOA_IMOVEL PI ON PI.ID_IMOVEL = II.ID_IMOVEL AND II.ID_EXERCICIO = PI.ID_EXERCICIO AND PI.TP_VINCULO = " + (regComp == 1 ? 3 : 2) + " AND PI.DT_BAIXA IS NULL \n"
                    + "INNER JOIN PESSOA_IMOVEL PI2 ON PI2.ID_IMOVEL = II.ID_IMOVEL AND II.ID_EXERCICIO = PI2.ID_EXERCICIO AND PI2.TP_VINCULO = 2 AND PI2.DT_BAIXA IS NULL \n"
                    + "INNER JOIN PESSOA P ON P.ID_PESSOA = (CASE WHEN PI.ID_PESSOA IS NOT NULL THEN PI.ID_PESSOA ELSE PI2.ID_PESSOA END)\n"
                    + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO= I.ID_BAIRROLOGRADOURO\n"
                    + "INNER JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                    + "INNER JOIN CIDADE C ON C.ID_CIDADE = B.ID_CIDADE\n"
                    + "INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
                    + "LEFT JOIN ABREVIATURA ALI ON ALI.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                    + "LEFT JOIN ABREVIATURA ABI ON ABI.ID_ABREVIATURA = B.ID_ABREVIATURA\n"
                    + "INNER JOIN IPTU_MOVIMENTO IM ON IM.ID_IPTU_IMOVEL = II.ID_IPTU_IMOVEL\n"
                    + "INNER JOIN IPTU_MOVIMENTO_PARCELA IMP ON IMP.ID_MOVIMENTO = IM.ID_MOVIMENTO\n"
                    + "WHERE (IMP.CANCELADO = 0 OR IMP.CANCELADO IS NULL ) AND IM.CANCELADO = 0 AND IMP.VL_PARCELA > 0\n"
                    + (guia_unica ? " AND IMP.NOSSO_NUMERO IN ( " + id_movimento + ")" : "AND IMP.ID_MOVIMENTO = " + id_movimento);
        } else {
            // Sums the parcel values per movement, payer, grouped nosso numero, due date,
            // DT_PAGAMENTO and ID_SITUACAO_PARCELA_BAIXADA. For example, three parcels of 100.00
            // sharing one grouped number and due date become one row with VL_TOTAL 300.00. They
            // split into separate rows if they differ in DT_PAGAMENTO or
            // ID_SITUACAO_PARCELA_BAIXADA.
            sql = "SELECT DISTINCT IM.ID_MOVIMENTO AS INSCRICAO, P.NOME, CASE WHEN P.TP_PESSOA = 0 THEN '1' ELSE '2' END AS TP_PESSOA, SUM(coalesce(IMP.VL_PARCELA_AJUSTADA, IMP.VL_PARCELA)) AS VL_TOTAL,\n"
                    + "TO_CHAR(COALESCE(IMP.DT_VENCIMENTO_ATUALIZADA, IMP.DT_VENCIMENTO), 'DD.MM.YYYY') AS DT_VENCIMENTO, IMP.NOSSO_NUMERO_AGRUPADO AS NOSSO_NUMERO,  coalesce(ALI.NOME, '') ||' '|| L.NOME || ' ' || I.NR_IMOVEL AS LOG_IMOVEL,\n"
                    + "CASE WHEN B.ID_ABREVIATURA IS NOT NULL THEN coalesce(ABI.NOME, '') ||' '|| B.NOME ELSE B.NOME END AS BAIRRO,\n"
                    + "C.NOME AS CIDADE, CASE WHEN replace_numero(I.CEP) = '  .   -   ' THEN '00000000' WHEN replace_numero(I.CEP) = '' THEN '00000000' ELSE SUBSTR(REPLACE(REPLACE(I.CEP,'.',''),'-',''),0,9)  END AS CEP,\n"
                    + "TO_CHAR(NOW(), 'DD.MM.YYYY') AS DT_ATUAL,\n"
                    + "REPLACE(TRIM(replace_cpf(coalesce(P.CPF_CNPJ,'0'))),' ','') AS CPF_CNPJ, C.UF, 'IPTU' AS SISTEMA, TO_CHAR(cast((COALESCE(IMP.DT_VENCIMENTO_ATUALIZADA, IMP.DT_VENCIMENTO) + INTERVAL '1 DAY') AS DATE), 'DD.MM.YYYY') AS DT_VENCTO_JUROS, '2' as TIPO, NOSSO_NUMERO_AGRUPADO, COALESCE(IMP.DT_VENCIMENTO_ATUALIZADA, IMP.DT_VENCIMENTO) AS DT_VENC\n"
                    + "FROM IPTU_IMOVEL II\n"
                    + "INNER JOIN IMOVEL I ON I.ID_IMOVEL = II.ID_IMOVEL \n"
                    + "LEFT JOIN PESSOA_IMOVEL PI ON PI.ID_IMOVEL = II.ID_IMOVEL AND II.ID_EXERCICIO = PI.ID_EXERCICIO AND PI.TP_VINCULO = " + (regComp == 1 ? 3 : 2) + " AND PI.DT_BAIXA IS NULL \n"
                    + "INNER JOIN PESSOA_IMOVEL PI2 ON PI2.ID_IMOVEL = II.ID_IMOVEL AND II.ID_EXERCICIO = PI2.ID_EXERCICIO AND PI2.TP_VINCULO = 2 AND PI2.DT_BAIXA IS NULL \n"
                    + "INNER JOIN PESSOA P ON P.ID_PESSOA = (CASE WHEN PI.ID_PESSOA IS NOT NULL THEN PI.ID_PESSOA ELSE PI2.ID_PESSOA END)\n"
                    + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO= I.ID_BAIRROLOGRADOURO\n"
                    + "INNER JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                    + "INNER JOIN CIDADE C ON C.ID_CIDADE = B.ID_CIDADE\n"
                    + "INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
                    + "LEFT JOIN ABREVIATURA ALI ON ALI.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                    + "LEFT JOIN ABREVIATURA ABI ON ABI.ID_ABREVIATURA = B.ID_ABREVIATURA\n"
                    + "INNER JOIN IPTU_MOVIMENTO IM ON IM.ID_IPTU_IMOVEL = II.ID_IPTU_IMOVEL\n"
                    + "INNER JOIN IPTU_MOVIMENTO_PARCELA IMP ON IMP.ID_MOVIMENTO = IM.ID_MOVIMENTO\n"
                    + "WHERE (IMP.CANCELADO = 0 OR IMP.CANCELADO IS NULL ) AND IM.CANCELADO = 0 AND IMP.VL_PARCELA > 0\n"
                    + (guia_unica ? " AND IMP.NOSSO_NUMERO IN ( " + id_movimento + ")" : "AND IMP.ID_MOVIMENTO = " + id_movimento)
                    + " group by IM.ID_MOVIMENTO, P.NOME, IM.CANCELADO,\n"
                    + "IMP.DT_PAGAMENTO, IMP.NOSSO_NUMERO_AGRUPADO, IMP.ID_SITUACAO_PARCELA_BAIXADA\n"
                    + ", IM.ID_EXERCICIO, P.TP_PESSOA, COALESCE(IMP.DT_VENCIMENTO_ATUALIZADA, \n"
                    + "IMP.DT_VENCIMENTO), ALI.NOME, L.NOME, I.NR_IMOVEL, B.ID_ABREVIATURA, \n"
                    + "ABI.NOME, B.NOME, C.NOME, I.CEP, P.CPF_CNPJ, C.UF";
        }

        List<String[]> registros = registroBoleto(sql);
        for (String[] registro : registros) {
            if (registro[0].equals("Sucesso")) {
                // Only this caller also stores index 4 of the PIX response, the numeric barcode,
                // in codigo_barra.
                if (qrcode) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    sql = "update iptu_movimento_parcela set linha_digitavel = " + Util.quotarStr(registro[1]) + ", dt_banco = "
                            + Util.quotarStr(sdf.format(new java.util.Date())) + ", qr_code = " + Util.quotarStr(registro[3]) + ", codigo_barra = " + Util.quotarStr(registro[4])
                            + " where " + (agrupado ? "nosso_numero_agrupado" : "nosso_numero") + " = " + registro[2];
                    System.out.println(sql);
                    conn.createStatement().executeUpdate(sql);
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    sql = "update iptu_movimento_parcela set linha_digitavel = " + Util.quotarStr(registro[1]) + ", dt_banco = "
                            + Util.quotarStr(sdf.format(new java.util.Date())) + " where " + (agrupado ? "nosso_numero_agrupado" : "nosso_numero") + " = " + registro[2];
                    System.out.println(sql);
                    conn.createStatement().executeUpdate(sql);
                }
            } else {
                // With agrupado, the failure message is written to every parcel sharing the
                // grouped number.
                sql = "update iptu_movimento_parcela set resposta_registro = " + Util.quotarStr(registro[1]) + " where " + (agrupado ? "nosso_numero_agrupado" : "nosso_numero") + " = " + registro[2];
                System.out.println(sql);
                conn.createStatement().executeUpdate(sql);
            }
        }
        conn.commit();
        return registros;
    }

    /**
     * REGISTRAR ISSQN
     *
     * @param id_movimento
     * @param guia_unica
     * @return
     * @throws SQLException
     */
    public List<String[]> registroIssqn(String id_movimento, boolean guia_unica) throws SQLException {
        // With guia_unica the ids are ISSQN_MOVIMENTO_PARCELA ids, otherwise one movement id.
        id_movimento = listaIds(id_movimento);

        // Double quotes are removed from the payer name. CPF/CNPJ falls back to the ISSQN record's
        // CNPJ_CPF when the person has none. The address is that of the property linked to the
        // ISSQN record, and the CEP is cast to integer.
        String sql = "SELECT DISTINCT MI.ID_MOVIMENTO AS INSCRICAO, REPLACE(P.NOME, '\"', '') AS NOME, CASE WHEN P.TP_PESSOA = 0 THEN '1' ELSE '2' END AS TP_PESSOA, coalesce(CI.VL_PARCELA_ATUALIZADA, CI.VL_PARCELA) AS VL_TOTAL,\n"
                + "TO_CHAR(coalesce(CI.DT_VENCIMENTO_ATUALIZADA, CI.DT_VENCIMENTO), 'DD.MM.YYYY') AS DT_VENCIMENTO, CI.NOSSO_NUMERO, MI.DT_CALCULO, coalesce(ALI.NOME, '') ||' '|| L.NOME || ' ' || EI.NR_IMOVEL AS LOG_IMOVEL,\n"
                + "CASE WHEN B.ID_ABREVIATURA IS NOT NULL THEN coalesce(ABI.NOME, '') ||' '|| B.NOME ELSE B.NOME END AS BAIRRO,\n"
                + "C.NOME AS CIDADE, CASE WHEN replace_numero(EI.CEP) = '  .   -   ' THEN '00000000' WHEN replace_numero(EI.CEP) = '' THEN '00000000' ELSE cast(SUBSTR(REPLACE(REPLACE(EI.CEP,'.',''),'-',''),0,9) as integer) END AS CEP,\n"
                + "TO_CHAR(MI.DT_CALCULO, 'DDMMYY') as DATA_BOLETO, TO_CHAR(MI.DT_CALCULO, 'DDMMYYYY') as DATA_BOLETO_COMP,\n"
                + "REPLACE(TRIM(replace_cpf(coalesce(P.CPF_CNPJ,II.CNPJ_CPF))),' ','') AS CPF_CNPJ, C.UF,TO_CHAR(NOW(), 'DD.MM.YYYY') AS DT_ATUAL, 'ISSQN' AS SISTEMA, TO_CHAR(cast((coalesce(CI.DT_VENCIMENTO_ATUALIZADA, CI.DT_VENCIMENTO) + INTERVAL '1 DAY') AS DATE), 'DD.MM.YYYY') AS DT_VENCTO_JUROS, '2' AS TIPO, COALESCE(CI.DT_VENCIMENTO_ATUALIZADA, CI.DT_VENCIMENTO) AS DT_VENC\n"
                + "FROM ISSQN II \n"
                + "INNER JOIN ISSQN_MOVIMENTO MI ON MI.ID_ISS = II.ID_ISS \n"
                + "INNER JOIN ISSQN_MOVIMENTO_PARCELA CI ON CI.ID_MOVIMENTO = MI.ID_MOVIMENTO\n"
                + "INNER JOIN IMOVEL EI ON EI.ID_IMOVEL = II.ID_IMOVEL\n"
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = II.ID_PESSOA\n"
                + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO= EI.ID_BAIRROLOGRADOURO\n"
                + "INNER JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                + "INNER JOIN CIDADE C ON C.ID_CIDADE = B.ID_CIDADE\n"
                + "INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
                + "LEFT JOIN ABREVIATURA ALI ON ALI.ID_ABREVIATURA = L.ID_ABREVIATURA\n"
                + "LEFT JOIN ABREVIATURA ABI ON ABI.ID_ABREVIATURA = B.ID_ABREVIATURA\n"
                + "WHERE (MI.CANCELADO_MOVIMENTO = 0 OR MI.CANCELADO_MOVIMENTO IS NULL ) AND (CI.CANCELADO_PAGAMENTO = 0 or CI.CANCELADO_PAGAMENTO IS NULL ) AND CI.VL_PARCELA > 0\n"
                + (guia_unica ? " AND CI.ID_MOVIMENTO_PARCELA IN (" + id_movimento + ")" : "AND CI.ID_MOVIMENTO = " + id_movimento);

        List<String[]> registros = registroBoleto(sql);
        for (String[] registro : registros) {
            if (registro[0].equals("Sucesso")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                if (qrcode) {
                    sql = "update issqn_movimento_parcela set linha_digitavel = " + Util.quotarStr(registro[1]) + ", dt_banco = " + Util.quotarStr(sdf.format(new java.util.Date())) + ", qr_code = " + Util.quotarStr(registro[3]) + " where nosso_numero = " + registro[2];
                    System.out.println(sql);
                    conn.createStatement().executeUpdate(sql);
                } else {
                    sql = "update issqn_movimento_parcela set linha_digitavel = " + Util.quotarStr(registro[1]) + ", dt_banco = " + Util.quotarStr(sdf.format(new java.util.Date())) + " where nosso_numero = " + registro[2];
                    System.out.println(sql);
                    conn.createStatement().executeUpdate(sql);
                }
            } else {
                // The message is cut to its first 255 characters before storing. The other callers
                // store it whole.
                sql = "update issqn_movimento_parcela set resposta_registro = " + ((registro[1].length() > 255) ? Util.quotarStr(registro[1].substring(0, 255)) : Util.quotarStr(registro[1])) + " where nosso_numero = " + registro[2];
                System.out.println(sql);
                conn.createStatement().executeUpdate(sql);
            }
        }
        conn.commit();
        return registros;
    }

    /**
     * REGISTRAR AGUA
     *
     * @param id_movimento
     * @param guia_unica
     * @return
     * @throws SQLException
     */
    public List<String[]> registroAgua(String id_movimento, boolean guia_unica) throws SQLException {
        // With guia_unica the ids are AGUA_MOVIMENTO nosso numero values, otherwise one ID_AGUA
        // whose qualifying movements are all selected.
        id_movimento = listaIds(id_movimento);

        // Same COMP_REGISTRO_IPTU lookup as registroIPTU; it decides the payer link used below.
        String sql = "select COMP_REGISTRO_IPTU from CONTABIL_ORGAO LIMIT 1";
        int regComp = 0;
        try (ResultSet rs = conn.createStatement().executeQuery(sql)) {
            if (rs.next()) {
                regComp = rs.getInt(1);
            }
            rs.getStatement().close();
        }

        // Payer resolution matches registroIPTU, but goes through the property reached via
        // AGUA.ID_IPTU_IMOVEL. Only movements with positive value, null DT_BANCO and
        // DT_CANCELAMENTO, not cancelled and not paid are selected. DATA_BOLETO columns use the
        // current date.
        sql = "SELECT DISTINCT AM.ID_AGUA AS INSCRICAO, P.NOME, CASE WHEN P.TP_PESSOA = 0 THEN '1' WHEN P.TP_PESSOA IS NULL THEN '1' ELSE '2' END AS TP_PESSOA, coalesce(AM.VL_PARCELA_AJUSTADA, AM.VALOR) AS VL_TOTAL, TO_CHAR(coalesce(AM.DT_VENCIMENTO_ATUALIZADA, AM.DT_VENCIMENTO), 'DD.MM.YYYY') AS DT_VENCIMENTO,\n"
                + "TO_CHAR(coalesce(AM.DT_VENCIMENTO_ATUALIZADA, AM.DT_VENCIMENTO), 'DDMMYYYY') AS DT_VENCIMENTO_COMP, AM.NOSSO_NUMERO, coalesce(AM.DT_VENCIMENTO_ATUALIZADA, AM.DT_VENCIMENTO), coalesce(ALI.NOME, '') ||' '|| L.NOME || ' ' || EI.NR_IMOVEL AS LOG_IMOVEL,\n"
                + "CASE WHEN B.ID_ABREVIATURA IS NOT NULL THEN coalesce(ABI.NOME, '') ||' '|| B.NOME ELSE B.NOME END AS BAIRRO,\n"
                + "C.NOME AS CIDADE, CASE WHEN replace_numero(EI.CEP) = '  .   -   ' THEN '00000000' WHEN replace_numero(EI.CEP) = '' THEN '00000000' ELSE cast(SUBSTR(REPLACE(REPLACE(EI.CEP,'.',''),'-',''),0,9) as integer) END AS CEP,\n"
                + "TO_CHAR(now(), 'DDMMYY') as DATA_BOLETO, TO_CHAR(now(), 'DDMMYYYY') as DATA_BOLETO_COMP,\n"
                + "REPLACE(TRIM(replace_cpf(coalesce(P.CPF_CNPJ,'0'))),' ','') AS CPF_CNPJ, C.UF, 'AGUA' AS SISTEMA, TO_CHAR(cast((coalesce(AM.DT_VENCIMENTO_ATUALIZADA, AM.DT_VENCIMENTO) + INTERVAL '1 DAY') AS DATE), 'DD.MM.YYYY') AS DT_VENCTO_JUROS,TO_CHAR(NOW(), 'DD.MM.YYYY') AS DT_ATUAL, '2' as TIPO, COALESCE(AM.DT_VENCIMENTO_ATUALIZADA, AM.DT_VENCIMENTO) AS DT_VENC\n"
                + "FROM AGUA_MOVIMENTO AM \n"
                + "INNER JOIN AGUA A ON A.ID_AGUA = AM.ID_AGUA\n"
                + "INNER JOIN IPTU_IMOVEL II ON II.ID_IPTU_IMOVEL = A.ID_IPTU_IMOVEL\n"
                + "INNER JOIN IMOVEL EI ON EI.ID_IMOVEL = II.ID_IMOVEL \n"
                + "LEFT JOIN PESSOA_IMOVEL PI ON PI.ID_IMOVEL = II.ID_IMOVEL AND II.ID_EXERCICIO = PI.ID_EXERCICIO AND PI.TP_VINCULO = " + (regComp == 1 ? 3 : 2) + " AND PI.DT_BAIXA IS NULL \n"
                + "INNER JOIN PESSOA_IMOVEL PI2 ON PI2.ID_IMOVEL = II.ID_IMOVEL AND II.ID_EXERCICIO = PI2.ID_EXERCICIO AND PI2.TP_VINCULO = 2 AND PI2.DT_BAIXA IS NULL \n"
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = (CASE WHEN PI.ID_PESSOA IS NOT NULL THEN PI.ID_PESSOA ELSE PI2.ID_PESSOA END)\n"
                + "INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO= EI.ID_BAIRROLOGRADOURO\n"
                + "INNER JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                + "INNER JOIN CIDADE C ON C.ID_CIDADE = B.ID_CIDADE\n"
                + "INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
                + "LEFT JOIN ABREVIATURA ALI ON ALI.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                + "LEFT JOIN ABREVIATURA ABI ON ABI.ID_ABREVIATURA = B.ID_ABREVIATURA\n"
                + "WHERE (AM.CANCELADO = 0 OR AM.CANCELADO IS NULL)\n"
                + "AND AM.VALOR > 0 AND AM.DT_CANCELAMENTO IS NULL\n"
                + "AND AM.DT_BANCO IS NULL\n"
                + "AND (AM.VL_PAGO = 0 OR AM.VL_PAGO IS NULL)\n"
                + (guia_unica ? " AND AM.NOSSO_NUMERO IN (" + id_movimento + ")" : "AND AM.ID_AGUA = " + id_movimento);

        List<String[]> registros = registroBoleto(sql);
        for (String[] registro : registros) {
            if (registro[0].equals("Sucesso")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                if (qrcode) {
                    sql = "update agua_movimento set linha_digitavel = " + Util.quotarStr(registro[1]) + ", dt_banco = " + Util.quotarStr(sdf.format(new java.util.Date())) + ", qr_code = " + Util.quotarStr(registro[3]) + " where nosso_numero = " + registro[2];
                    System.out.println(sql);
                    conn.createStatement().executeUpdate(sql);
                } else {
                    sql = "update agua_movimento set linha_digitavel = " + Util.quotarStr(registro[1]) + ", dt_banco = " + Util.quotarStr(sdf.format(new java.util.Date())) + " where nosso_numero = " + registro[2];
                    System.out.println(sql);
                    conn.createStatement().executeUpdate(sql);
                }
            } else {
                // Failure leaves dt_banco null, so the movement is selected again on the next call
                // for the same id.
                sql = "update agua_movimento set resposta_registro = " + Util.quotarStr(registro[1]) + " where nosso_numero = " + registro[2];
                System.out.println(sql);
                conn.createStatement().executeUpdate(sql);
            }
        }
        conn.commit();
        return registros;
    }

    /**
     * REGISTRAR CEMITERIO
     *
     * @param id_movimento
     * @return
     * @throws SQLException
     */
    public List<String[]> registroCemiterio(String id_movimento) throws SQLException {
        // Selects at most 10 parcels, in ascending movement order, that are unpaid, unregistered
        // and without a barcode. Their RETORNO text must contain javax.xml.ws.WebServiceException,
        // the text left by an earlier failed attempt written at the failure branch below. The
        // address fields come from PESSOA, and UF is the largest UF among cities with the same
        // name.
        String sql = "SELECT DISTINCT CM.ID AS INSCRICAO, P.NOME, CASE WHEN P.TP_PESSOA = 0 THEN '1' ELSE '2' END AS TP_PESSOA, coalesce(CMP.VL_PARCELA_AJUSTADA, CMP.VL_PARCELA) AS VL_TOTAL,\n"
                + "TO_CHAR(coalesce(CMP.DT_VENCIMENTO_ALTERADA, CMP.DT_VENCIMENTO), 'DD.MM.YYYY') AS DT_VENCIMENTO, CMP.NOSSO_NUMERO,  P.RUA AS LOG_IMOVEL,\n"
                + "P.BAIRRO AS BAIRRO,\n"
                + "P.CIDADE AS CIDADE, CASE WHEN replace_numero(P.CEP) = '  .   -   ' THEN '00000000' WHEN replace_numero(P.CEP) = '' THEN '00000000' ELSE SUBSTR(REPLACE(REPLACE(P.CEP,'.',''),'-',''),0,9)  END AS CEP,\n"
                + "TO_CHAR(NOW(), 'DD.MM.YYYY') AS DT_ATUAL,\n"
                + "REPLACE(TRIM(replace_cpf(coalesce(P.CPF_CNPJ,'0'))),' ','') AS CPF_CNPJ, (SELECT MAX(C.UF) FROM CIDADE C WHERE C.NOME = P.CIDADE) AS UF, 'CEMITERIO' AS SISTEMA, TO_CHAR(cast((coalesce(CMP.DT_VENCIMENTO_ALTERADA, CMP.DT_VENCIMENTO) + INTERVAL '1 DAY') AS DATE), 'DD.MM.YYYY') AS DT_VENCTO_JUROS, '2' as TIPO, COALESCE(CMP.DT_VENCIMENTO_ALTERADA, CMP.DT_VENCIMENTO) AS DT_VENC\n"
                + "FROM PESSOA P \n"
                + "INNER JOIN CEMITERIO_PESSOA CP ON CP.PESSOA_ID_PESSOA = P.ID_PESSOA\n"
                + "INNER JOIN CEMITERIO_MOVIMENTO CM ON CM.PESSOACEMITERIO_ID = CP.ID \n"
                + "INNER JOIN CEMITERIO_MOVIMENTO_PARCELA CMP ON CMP.MOVIMENTO_ID = CM.ID\n"
                + "WHERE (CM.CANCELADO = 0 OR CM.CANCELADO IS NULL) \n"
                + "AND CMP.VL_PARCELA > 0 \n"
                + "AND CMP.DT_BANCO IS NULL \n"
                + "AND (CMP.VL_PAGO = 0 OR CMP.VL_PAGO IS NULL) \n"
                + "AND CM.DT_CANCELAMENTO IS NULL \n"
                + "AND CODIGO_BAR IS NULL\n"
                + "AND CMP.RETORNO LIKE '%javax.xml.ws.WebServiceException%' order by 1 asc limit 10 ";

        List<String[]> registros = registroBoleto(sql);
        System.out.println(sql);
        for (String[] registro : registros) {
            System.out.println(registro);
            if (registro[0].equals("Sucesso")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // The linha digitável goes into codigo_bar, and the CODIGO_BAR IS NULL filter then
                // excludes the parcel from later runs. This method does not read qrcode, so no QR
                // data is stored.
                sql = "update cemiterio_movimento_parcela set codigo_bar = " + Util.quotarStr(registro[1]) + ", dt_banco = " + Util.quotarStr(sdf.format(new java.util.Date())) + " where nosso_numero = " + registro[2];
                System.out.println(sql);
                conn.createStatement().executeUpdate(sql);

            } else {
                // Failure overwrites retorno. If the new message no longer contains the
                // WebServiceException text, the parcel drops out of this method's selection.
                sql = "update cemiterio_movimento_parcela set retorno = " + Util.quotarStr(registro[1]) + " where nosso_numero = " + registro[2];
                System.out.println(sql);
                conn.createStatement().executeUpdate(sql);
            }
        }
        conn.commit();
        return registros;
    }

    /**
     * Runs sql_tributo and requests one slip per row. It requires WEB_REGISTRO and chooses the
     * format by BANCO.NUMERO: 1, 237 or 104. Any other NUMERO, or no BANCO row, returns an empty
     * list, while a non-numeric NUMERO throws NumberFormatException. sql_tributo must expose the
     * aliases read below. In the branches for NUMERO 1 and 237, a request that throws IOException
     * or JSONException is only logged and adds no entry, so the list can be shorter than the row
     * count.
     */
    public List<String[]> registroBoleto(String sql_tributo) throws SQLException {
        int n_convenio = 0, n_agencia = 0, n_conta = 0;
        String carteira = null;
        boolean web_registro = false;
        String web_server = null;
        String token = null;
        String numero = null;
        String cnpj = null;
        String nuCPFCNPJ = null;
        String filialCPFCNPJ = null;
        String ctrlCPFCNPJ = null;
        // Default carteira variation, replaced below by the FEBRABAN and organ-name rules.
        String n_variacao = "019";

        // sdf stamps the header DATAHORA for NUMERO 104. sdf2 matches the DD.MM.YYYY dates
        // produced by the queries.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy");

        List<String[]> respostas = new ArrayList();
        // If the id has no BANCO row, web_registro stays false and numero null, so every branch
        // below is skipped.
        String sql = "SELECT ID_BANCO, REMESSA, NOME, NUMERO, CONTA, AGENCIA, DV_CONTA, DV_AGENCIA, BOLETO_CARTEIRA, CAST(NUMERO_CONVENIO AS INTEGER), CNAB, WEB_REGISTRO, WEB_SERVER, TOKEN\n"
                + "FROM BANCO WHERE ID_BANCO = " + id_banco;
        ResultSet qry = conn.createStatement().executeQuery(sql);
        System.out.println(sql);
        if (qry.next()) {
            n_convenio = qry.getInt("NUMERO_CONVENIO");
            n_agencia = qry.getInt("AGENCIA");
            n_conta = qry.getInt("CONTA");
            carteira = qry.getString("BOLETO_CARTEIRA");
            web_registro = qry.getBoolean("WEB_REGISTRO");
            web_server = qry.getString("WEB_SERVER");
            token = qry.getString("TOKEN");
            numero = qry.getString("NUMERO");
        }

        // FEBRABAN is stored in the field for use in the PIX request. A value of 4113 sets the
        // variation to 043.
        sql = "SELECT FEBRABAN FROM IPTU_CONFIGURACAO";
        qry = conn.createStatement().executeQuery(sql);
        if (qry.next()) {
            febraban = qry.getInt(1);
            if (qry.getInt(1) == 4113) {
                n_variacao = "043";
            }
        }

        // Checked after the FEBRABAN rule, so an organ name containing FDF sets the variation to
        // 027 even when FEBRABAN is 4113.
        sql = "SELECT NOME FROM CONTABIL_ORGAO";
        qry = conn.createStatement().executeQuery(sql);
        if (qry.next()) {
            if (qry.getString("NOME").contains("FDF")) {
                n_variacao = "027";
            }
        }
        qry.getStatement().close();
        qry.close();

        // The organ's CNPJ, as returned by replace_cpf, is split into the three parts the NUMERO
        // 237 request needs. It must have at least 9 characters or substring throws.
        sql = "SELECT replace_cpf(CNPJ) FROM CONTABIL_ORGAO";
        qry = conn.createStatement().executeQuery(sql);
        if (qry.next()) {
            cnpj = qry.getString(1);
            // A 14-character value such as 12345678000190 gives nuCPFCNPJ 012345678, filialCPFCNPJ
            // 0001 and ctrlCPFCNPJ 90. Any other length takes the first 9 characters, filial "0"
            // and the last 2 as control.
            nuCPFCNPJ = (cnpj.length() == 14 ? String.format("0%s", cnpj.substring(0, 8)) : cnpj.substring(0, 9));
            filialCPFCNPJ = cnpj.length() == 14 ? cnpj.substring(8, 12) : "0";
            ctrlCPFCNPJ = cnpj.substring(cnpj.length() - 2, cnpj.length());
        }
        qry.getStatement().close();
        qry.close();

        // utilizar_boleto from divida_configuracao gates the PIX path in the NUMERO 1 branch. With
        // no row it stays false.
        sql = "SELECT utilizar_boleto FROM divida_configuracao ";
        Boolean utiliza_boleto = false;
        qry = conn.createStatement().executeQuery(sql);
        if (qry.next()) {
            utiliza_boleto = qry.getBoolean(1);
        }

        // The NUMERO 1 branch also needs a token. For each row it looks up a BANCO row with
        // cobranca_pix = true. If one exists and utilizar_boleto is on, it sends a PIX-enabled
        // EntradaRegistroBB using that row's credentials, convênio and carteira. Otherwise it
        // sends the key/value request to web_server with the token.
        if (web_registro && numero != null && !numero.equals("") && Integer.parseInt(numero) == 1 && token != null) {
            sql = sql_tributo;
            qry = conn.createStatement().executeQuery(sql);
            while (qry.next()) {
                // Runs once per tribute row and uses only the first PIX-enabled BANCO row
                // returned, which need not be the id_banco row.
                sql = "SELECT BOLETO_CARTEIRA,api_cobranca_pix, api_auth_pix, id_client, secret_client, codigo_pix, numero_convenio, chave_api_pix from banco where cobranca_pix = true";
                ResultSet qry3 = conn.createStatement().executeQuery(sql);
                if (qry3.next() && utiliza_boleto) {
                    // Set before the request is sent, so it is already true if this request fails.
                    // The callers read it only after all rows are processed.
                    qrcode = true;
                    String apiPIX = qry3.getString("API_COBRANCA_PIX");
                    String apiAuth = qry3.getString("API_AUTH_PIX");
                    String clientID = qry3.getString("ID_CLIENT");
                    String clientSecret = qry3.getString("SECRET_CLIENT");
                    String chaveApi = qry3.getString("CHAVE_API_PIX");
                    n_convenio = qry3.getInt("NUMERO_CONVENIO");
                    carteira = qry3.getString("BOLETO_CARTEIRA");

                    GregorianCalendar calendario = new GregorianCalendar();

                    EntradaRegistroBB entrada = new EntradaRegistroBB();
                    // DT_VENC plus one day, later formatted as the fine date in the PIX request.
                    calendario.setTime(qry.getDate("DT_VENC"));
                    calendario.add(GregorianCalendar.DAY_OF_MONTH, 1);
                    entrada.setNumeroConvenio(n_convenio);
                    // BOLETO_CARTEIRA of the PIX bank row must be numeric, and the variation
                    // string parses to 19, 43 or 27.
                    entrada.setNumeroCarteira(Integer.parseInt(carteira));
                    entrada.setNumeroVariacaoCarteira(Integer.parseInt(n_variacao));
                    entrada.setCodigoModalidade(1);
                    entrada.setDataEmissao(sdf2.format(new java.util.Date()));
                    entrada.setDataVencimento(qry.getString("DT_VENCIMENTO"));
                    // 0.005 is added before Util.truncarValor with 2 places, the same adjustment
                    // the other branches apply to the daily interest. For example, 150.00 is
                    // passed in as 150.005.
                    entrada.setValorOriginal(Util.truncarValor(qry.getDouble("VL_TOTAL") + 0.005, 2));
                    entrada.setValorAbatimento(0);
                    entrada.setQuantidadeDiasProtesto(0);
                    entrada.setQuantidadeDiasNegativacao(0);
                    entrada.setOrgaoNegativador(0);
                    entrada.setIndicadorAceiteTituloVencido("S");
                    // Payment is accepted for up to 360 days after the due date only when FEBRABAN
                    // is 4113, otherwise for 0 days.
                    entrada.setNumeroDiasLimiteRecebimento((febraban == 4113) ? 360 : 0);
                    entrada.setCodigoAceite("N");
                    entrada.setCodigoTipoTitulo(2);
                    entrada.setDescricaoTipoTitulo("SISTEMA " + qry.getString("SISTEMA"));
                    entrada.setIndicadorPermissaoRecebimentoParcial("N");
                    entrada.setNumeroTituloBeneficiario(qry.getString("INSCRICAO"));
                    entrada.setCampoUtilizacaoBeneficiario(String.valueOf(qry.getString("NOSSO_NUMERO")));
                    // The client title number is "000" + convênio + nosso numero in the 0000000000
                    // pattern. For example, convênio 1234567 and nosso numero 42 give
                    // 00012345670000000042.
                    entrada.setNumeroTituloCliente("000" + n_convenio + Util.formatarDecimal("0000000000", qry.getInt("NOSSO_NUMERO")));
                    entrada.setMensagemBloquetoOcorrencia("");

                    Desconto desconto = new Desconto();
                    desconto.setTipo(0);
                    desconto.setDataExpiracao("");
                    desconto.setValor(0);
                    entrada.setDesconto(desconto);

                    JurosMora jurosMora = new JurosMora();
                    // In the PIX request, interest (tipo 1, 0.01) and fine (tipo 2, 2 percent from
                    // the day after due) are fixed values, and juros_multa is not consulted.
                    jurosMora.setTipo(1);
                    jurosMora.setValor(0.01);
                    entrada.setJurosMora(jurosMora);

                    Multa multa = new Multa();
                    multa.setTipo(2);
                    multa.setPorcentagem(2);
                    multa.setData(sdf2.format(calendario.getTime()));
                    entrada.setMulta(multa);

                    Pagador pagador = new Pagador();
                    // The name is cut to 60 characters and the bairro below to 20. An empty
                    // CPF_CNPJ sends 0; any other value must parse as a long, so it has to be
                    // digits only.
                    pagador.setNome((qry.getString("NOME").length() > 60) ? qry.getString("NOME").substring(0, 60) : qry.getString("NOME"));
                    pagador.setTipoInscricao(qry.getInt("TP_PESSOA"));
                    pagador.setNumeroInscricao((!qry.getString("CPF_CNPJ").equals("") ? Long.parseLong(qry.getString("CPF_CNPJ")) : 0));
                    pagador.setCep(qry.getInt("CEP"));
                    pagador.setEndereco(qry.getString("LOG_IMOVEL"));
                    pagador.setBairro((qry.getString("BAIRRO").length() > 20) ? qry.getString("BAIRRO").substring(0, 20) : qry.getString("BAIRRO"));
                    pagador.setCidade(qry.getString("CIDADE"));
                    pagador.setUf(qry.getString("UF"));
                    pagador.setTelefone("");
                    entrada.setPagador(pagador);

                    entrada.setIndicadorPix("S");

                    try {
                        JSONObject object = ServicosBancariosOnline.registroBBPix(apiPIX, apiAuth, clientID, clientSecret, chaveApi, entrada);
                        // Two entries in erros with mensagem A and B produce "A,B". A single error
                        // object contributes its message instead.
                        if ((object.has("erros")) || (object.has("error"))) {
                            String erro = "";
                            if (object.has("erros")) {
                                for (int i = 0; i < object.getJSONArray("erros").length(); i++) {
                                    JSONObject erroO = object.getJSONArray("erros").getJSONObject(i);
                                    if (erro.length() > 0) {
                                        erro = erro + ",";
                                    }
                                    erro = erro + erroO.getString("mensagem");
                                }
                            } else {
                                erro = object.getJSONObject("error").getString("message");
                            }
                            respostas.add(new String[]{"Erro", erro, String.valueOf(qry.getInt("NOSSO_NUMERO"))});
                        } else if ((!object.has("erros")) && (!object.has("error"))) {
                            // A response with no errors and no linhaDigitavel adds nothing for
                            // this row. A success must also contain qrCode.emv and
                            // codigoBarraNumerico, or getString throws and the catch below only
                            // prints it.
                            if (object.has("linhaDigitavel")) {
                                respostas.add(new String[]{"Sucesso", object.getString("linhaDigitavel"), String.valueOf(qry.getInt("NOSSO_NUMERO")), object.getJSONObject("qrCode").getString("emv"), object.getString("codigoBarraNumerico")});
                            }
                        }
                    } catch (JSONException | IOException | NoSuchAlgorithmException | KeyManagementException ex) {
                        // Failures are printed only and no response is added, so the caller leaves
                        // the parcel as it was.
                        System.out.println(ex);
                    }
                } else {
                    // Interest and fine percentages come from the newest juros_multa row whose
                    // sistema equals the SISTEMA label of the query, such as 'IPTU' or 'DIVIDA
                    // ATIVA'.
                    RegistroTributo.JurosMulta jurosMulta = getJurosMulta(
                            conn, qry.getString("SISTEMA")
                    );

                    // A missing row or non-positive value falls back to 1 percent interest and 2
                    // percent fine. The daily interest is the monthly rate over 30 days. For
                    // example, VL_TOTAL 300.00 at 1 percent gives 300 × 0.01 / 30 = 0.1, and 0.105
                    // is passed to truncarValor.
                    double jurosBaixa = jurosMulta != null && jurosMulta.getJuros() > 0 ? jurosMulta.getJuros() : 1;
                    double multaBaixa = jurosMulta != null && jurosMulta.getMulta() > 0 ? jurosMulta.getMulta() : 2;
                    double porcentual = Util.truncarValor(qry.getDouble("VL_TOTAL") * (jurosBaixa / 100) / 30 + 0.005, 2);

                    Map<String, String> registro = new HashMap();
                    registro.put("numeroConvenio", String.valueOf(n_convenio));
                    registro.put("numeroCarteira", carteira);
                    registro.put("numeroVariacaoCarteira", n_variacao);
                    registro.put("codigoModalidadeTitulo", "1");
                    registro.put("dataEmissaoTitulo", qry.getString("DT_ATUAL"));
                    registro.put("dataVencimentoTitulo", qry.getString("DT_VENCIMENTO"));
                    registro.put("valorOriginalTitulo", String.valueOf(qry.getDouble("VL_TOTAL")));
                    registro.put("codigoTipoDesconto", "0");
                    registro.put("dataDescontoTitulo", "");
                    registro.put("percentualDescontoTitulo", "");
                    registro.put("valorDescontoTitulo", "");
                    registro.put("valorAbatimentoTitulo", "");
                    registro.put("quantidadeDiaProtesto", "0");
                    registro.put("codigoTipoJuroMora", "1");
                    registro.put("percentualJuroMoraTitulo", "0");
                    // A computed daily interest of zero or less is sent as 0.01, so a value is
                    // always present.
                    registro.put("valorJuroMoraTitulo", String.valueOf(porcentual <= 0 ? 0.01 : porcentual));
                    registro.put("codigoTipoMulta", "2");
                    registro.put("dataMultaTitulo", qry.getString("DT_VENCTO_JUROS"));
                    registro.put("percentualMultaTitulo", String.valueOf(multaBaixa));
                    registro.put("valorMultaTitulo", "0");
                    registro.put("codigoAceiteTitulo", "N");
                    registro.put("codigoTipoTitulo", qry.getString("TIPO"));
                    registro.put("textoDescricaoTipoTitulo", "SISTEMA " + qry.getString("SISTEMA"));
                    registro.put("indicadorPermissaoRecebimentoParcial", "N");
                    registro.put("textoNumeroTituloBeneficiario", qry.getString("INSCRICAO"));
                    registro.put("textoCampoUtilizacaoBeneficiario", String.valueOf(qry.getInt("NOSSO_NUMERO")));
                    registro.put("codigoTipoContaCaucao", "0");
                    registro.put("textoNumeroTituloCliente", "000" + n_convenio + Util.formatarDecimal("0000000000", qry.getInt("NOSSO_NUMERO")));
                    registro.put("textoMensagemBloquetoOcorrencia", "Pagamento disponível até a data de vencimento");
                    registro.put("codigoTipoInscricaoPagador", qry.getString("TP_PESSOA"));
                    registro.put("numeroInscricaoPagador", qry.getString("CPF_CNPJ"));
                    registro.put("nomePagador", qry.getString("NOME"));
                    registro.put("textoEnderecoPagador", qry.getString("LOG_IMOVEL"));
                    registro.put("numeroCepPagador", qry.getString("CEP"));
                    registro.put("nomeMunicipioPagador", qry.getString("CIDADE") != null && qry.getString("CIDADE").length() > 20 ? qry.getString("CIDADE").substring(0, 20) : qry.getString("CIDADE"));
                    registro.put("nomeBairroPagador", qry.getString("BAIRRO") != null && qry.getString("BAIRRO").length() > 20 ? qry.getString("BAIRRO").substring(0, 20) : qry.getString("BAIRRO"));
                    registro.put("siglaUfPagador", qry.getString("UF"));
                    registro.put("textoNumeroTelefonePagador", "");
                    registro.put("codigoTipoInscricaoAvalista", "");
                    registro.put("numeroInscricaoAvalista", "");
                    registro.put("nomeAvalistaTitulo", "");
                    registro.put("codigoChaveUsuario", "J1234567");
                    registro.put("codigoTipoCanalSolicitacao", "5");

                    try {
                        JSONObject object = ServicosBancariosOnline.remessaBB(registro, web_server, token);
                        // org.json getString throws when a key is absent. Both textoMensagemErro
                        // and linhaDigitavel must therefore be present, otherwise the
                        // IOException/JSONException catch logs the row and adds no entry.
                        if (object.getString("textoMensagemErro") != null && !object.getString("textoMensagemErro").equals("")) {
                            respostas.add(new String[]{"Erro", object.getString("textoMensagemErro"), String.valueOf(qry.getInt("NOSSO_NUMERO"))});
                        } else if (((object.getString("textoMensagemErro") != null && !object.getString("textoMensagemErro").equals("")) || object.getString("linhaDigitavel") == null)) {
                            respostas.add(new String[]{"Erro", "Parcela não registrada.", String.valueOf(qry.getInt("NOSSO_NUMERO"))});
                        } else {
                            respostas.add(new String[]{"Sucesso", object.getString("linhaDigitavel"), String.valueOf(qry.getInt("NOSSO_NUMERO"))});
                        }
                    } catch (MalformedURLException | ProtocolException ex) {
                        respostas.add(new String[]{"Erro", "Erro ao registra parcela, parcela não registrada.", String.valueOf(qry.getInt("NOSSO_NUMERO"))});
                    } catch (IOException | JSONException ex) {
                        Logger.getLogger(RegistroTributo.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
            // Closes the tribute query's Statement and ResultSet after the loop. Per-row lookups
            // opened inside the loop are not closed here.
            qry.getStatement().close();
            qry.close();
        }

        // NUMERO 237 branch: sends a key/value request built from the organ CNPJ parts, the
        // contract data and the row, using web_server and the token.
        if (web_registro && numero != null && !numero.equals("") && Integer.parseInt(numero) == 237) {
            sql = sql_tributo;
            qry = conn.createStatement().executeQuery(sql);
            while (qry.next()) {
                RegistroTributo.JurosMulta jurosMulta = getJurosMulta(
                        conn, qry.getString("SISTEMA")
                );
                double jurosBaixa = jurosMulta != null && jurosMulta.getJuros() > 0 ? jurosMulta.getJuros() : 1;
                // Same daily-interest formula and defaults as the NUMERO 1 key/value path. The
                // fine here is the fixed percentualMulta text below rather than the juros_multa
                // value.
                double porcentual = Util.truncarValor(qry.getDouble("VL_TOTAL") * (jurosBaixa / 100) / 30 + 0.005, 2);

                // Dashes are removed before the length check, so a text CEP such as 12345-678
                // becomes 12345678.
                String cep = qry.getString("CEP") == null ? null : qry.getString("CEP").replaceAll("-", "");
                cep = cep != null && cep.length() == 7 ? "0" + cep : cep; // o CEP lido como inteiro perde o zero inicial

                Map<String, String> registro = new HashMap();
                registro.put("nuCPFCNPJ", nuCPFCNPJ);
                registro.put("filialCPFCNPJ", filialCPFCNPJ);
                registro.put("ctrlCPFCNPJ", ctrlCPFCNPJ);
                registro.put("cdTipoAcesso", "2");
                registro.put("clubBanco", "2269651");
                registro.put("cdTipoContrato", "48");
                registro.put("nuSequenciaContrato", String.valueOf(n_convenio));
                registro.put("idProduto", carteira);
                // Agency digits, seven zeros, then the account in the 0000000 pattern. For
                // example, agency 1234 and account 5678 give 12340000000005678.
                registro.put("nuNegociacao", n_agencia + "0000000" + Util.formatarDecimal("0000000", n_conta));
                registro.put("cdBanco", "237");
                registro.put("eNuSequenciaContrato", String.valueOf(n_convenio));
                registro.put("tpRegistro", "1");
                registro.put("cdProduto", "0");
                registro.put("nuTitulo", String.valueOf(qry.getInt("NOSSO_NUMERO")));
                registro.put("nuCliente", String.valueOf(qry.getInt("INSCRICAO")));
                registro.put("dtEmissaoTitulo", qry.getString("DT_ATUAL"));
                registro.put("dtVencimentoTitulo", qry.getString("DT_VENCIMENTO"));
                registro.put("tpVencimento", "0");
                // The value in Brazilian format passes through desmascarar for both "," and ".",
                // whereas vlJuros below passes only ",".
                registro.put("vlNominalTitulo", Util.desmascarar(".", Util.desmascarar(",", Util.parseSqlToBrFloat(String.valueOf(qry.getDouble("VL_TOTAL"))))));
                registro.put("cdEspecieTitulo", "02");
                registro.put("tpProtestoAutomaticoNegativacao", "0");
                registro.put("prazoProtestoAutomaticoNegativacao", "0");
                registro.put("vlJuros", Util.desmascarar(",", Util.parseSqlToBrFloat(String.valueOf(porcentual <= 0 ? 0.01 : porcentual))));
                registro.put("percentualJuros", "0");
                registro.put("qtdeDiasJuros", "1");
                registro.put("percentualMulta", "00200000");
                registro.put("qtdeDiasMulta", "1");
                registro.put("vlMulta", "0");
                registro.put("nomePagador", qry.getString("NOME"));
                registro.put("logradouroPagador", qry.getString("LOG_IMOVEL"));
                registro.put("nuLogradouroPagador", "");
                registro.put("complementoLogradouroPagador", "");
                // The 8-digit CEP is split into its first 5 and last 3 digits, for example
                // 01234567 into 01234 and 567. A missing CEP or one shorter than 8 sends the
                // literal text null in both fields.
                registro.put("cepPagador", (cep == null || cep.length() < 8) ? "null" : cep.substring(0, 5));
                registro.put("complementoCepPagador", (cep == null || cep.length() < 8) ? "null" : cep.substring(5, 8));
                registro.put("bairroPagador", qry.getString("BAIRRO") != null && qry.getString("BAIRRO").length() > 20 ? qry.getString("BAIRRO").substring(0, 20) : qry.getString("BAIRRO"));
                registro.put("municipioPagador", qry.getString("CIDADE"));
                registro.put("ufPagador", qry.getString("UF"));
                registro.put("cdIndCpfcnpjPagador", qry.getString("TP_PESSOA"));
                registro.put("nuCpfcnpjPagador", qry.getString("CPF_CNPJ"));
                registro.put("endEletronicoPagador", "");

                try {
                    JSONObject object = ServicosBancariosOnline.remessaBradesco(registro, web_server, token);
                    // Any cdErro other than "0", or an empty linha digitável, is an error carrying
                    // msgErro. On success the linha digitável is stored without dots or spaces.
                    if (!object.getString("cdErro").equals("0") || object.getString("linhaDigitavel") == null || object.getString("linhaDigitavel").equals("")) {
                        respostas.add(new String[]{"Erro", object.getString("msgErro"), String.valueOf(qry.getInt("NOSSO_NUMERO"))});
                    } else if (object.getString("cdErro").equals("0") && object.getString("linhaDigitavel") != null && !object.getString("linhaDigitavel").equals("")) {
                        respostas.add(new String[]{"Sucesso", object.getString("linhaDigitavel").replaceAll("\\.", "").replaceAll(" ", ""), String.valueOf(qry.getInt("NOSSO_NUMERO"))});
                    } else {
                        respostas.add(new String[]{"Erro", "Parcela não registrada.", String.valueOf(qry.getInt("NOSSO_NUMERO"))});
                    }
                } catch (MalformedURLException | ProtocolException ex) {
                    respostas.add(new String[]{"Erro", "Erro ao registra parcela, parcela não registrada.", String.valueOf(qry.getInt("NOSSO_NUMERO"))});
                } catch (IOException | JSONException ex) {
                    Logger.getLogger(RegistroTributo.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            qry.getStatement().close();
            qry.close();
        }

        // NUMERO 104 branch: builds a typed request with a header, title, payer, interest, fine
        // and post-due rule, and sends it through remessaCEF.
        if (web_registro && numero != null && !numero.equals("") && Integer.parseInt(numero) == 104) {
            sql = sql_tributo;
            qry = conn.createStatement().executeQuery(sql);
            while (qry.next()) {
                RegistroTributo.JurosMulta jurosMulta = getJurosMulta(
                        conn, qry.getString("SISTEMA")
                );
                double jurosBaixa = jurosMulta != null && jurosMulta.getJuros() > 0 ? jurosMulta.getJuros() : 1;
                double multaBaixa = jurosMulta != null && jurosMulta.getMulta() > 0 ? jurosMulta.getMulta() : 2;
                // Same juros_multa lookup, defaults and daily-interest formula as the NUMERO 1
                // key/value path; here the fine percentage from the table is used.
                double porcentual = Util.truncarValor(qry.getDouble("VL_TOTAL") * (jurosBaixa / 100) / 30 + 0.005, 2);

                ServicoEntradaNegocialType entrada = new ServicoEntradaNegocialType();
                HEADERBARRAMENTOTYPE header = new HEADERBARRAMENTOTYPE();
                // Concatenates the account in 7 digits, "14", the nosso numero in 15 digits, the
                // due date digits, the value digits zero-filled to 15 and the organ CNPJ. For
                // example, account 12345, nosso numero 42 and value 150.00 give 0012345, 14,
                // 000000000000042, DDMMYYYY, 000000000015000, then the CNPJ.
                String autentificacaoNaoFormatado = Util.formatarDecimal("0000000", n_conta) + "14"
                        + Util.formatarDecimal("000000000000000", qry.getInt("NOSSO_NUMERO"))
                        + qry.getString("DT_VENCIMENTO").replaceAll("\\.", "")
                        + Util.Texto.strZero(Util.desmascarar("., ", Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL"))), 15)
                        + cnpj;
                System.out.println("Autentificação não formatada: " + autentificacaoNaoFormatado);
                // The concatenation is passed to RegistroOnlineUtil.auth and the result is sent as
                // AUTENTICACAO.
                header.setAUTENTICACAO(RegistroOnlineUtil.auth(autentificacaoNaoFormatado));
                header.setDATAHORA(sdf.format(new java.util.Date()));
                header.setOPERACAO("INCLUI_BOLETO");
                header.setSISTEMAORIGEM("SIGCB");
                header.setUSUARIOSERVICO("SGCBS02P");
                header.setVERSAO("1.0");
                entrada.setHEADER(header);

                DadosEntradaType dados = new DadosEntradaType();
                IncluiBoletoEntradaType inclucao = new IncluiBoletoEntradaType();

                //Atribui a conta ao registro
                inclucao.setCODIGOBENEFICIARIO(n_conta);
                //Dados do titulo
                TituloEntradaType titulo = new TituloEntradaType();
                //Define o nosso Numero
                titulo.setNOSSONUMERO(Long.parseLong("14" + Util.formatarDecimal("000000000000000", qry.getInt("NOSSO_NUMERO"))));
                //Define o numero do documento
                titulo.setNUMERODOCUMENTO(qry.getString("NOSSO_NUMERO"));
                //Define o tipo de especie, vencimento, data emissão
                titulo.setDATAVENCIMENTO(convStringToCalendarCEF(qry.getString("DT_VENCIMENTO")));
                // Dates go from DD.MM.YYYY to XML date form through convStringToCalendarCEF. An
                // unparsable string leaves the field null.
                titulo.setDATAEMISSAO(convStringToCalendarCEF(sdf2.format(new java.util.Date())));
                titulo.setVALOR(BigDecimal.valueOf(qry.getDouble("VL_TOTAL")));
                titulo.setTIPOESPECIE(Short.parseShort("02"));
                titulo.setFLAGACEITE("S");

                // Interest (per day, at least 0.01) and fine both start on DT_VENCTO_JUROS, the
                // day after the due date.
                JurosMoraType juros = new JurosMoraType();
                juros.setDATA(convStringToCalendarCEF(qry.getString("DT_VENCTO_JUROS")));
                juros.setTIPO("VALOR_POR_DIA");
                juros.setVALOR(BigDecimal.valueOf(porcentual <= 0 ? 0.01 : porcentual));

                MultaType multa = new MultaType();
                multa.setDATA(convStringToCalendarCEF(qry.getString("DT_VENCTO_JUROS")));
                multa.setPERCENTUAL(BigDecimal.valueOf(multaBaixa));

                PosVencimentoType posV = new PosVencimentoType();
                posV.setACAO("DEVOLVER");
                // Short.parseShort("0312") yields 312 days for the DEVOLVER post-due action.
                posV.setNUMERODIAS(Short.parseShort("0312"));

                titulo.setCODIGOMOEDA(Short.parseShort("9"));
                PagadorType pagador = new PagadorType();
                // The queries emit TP_PESSOA '1' for individuals. That case sets CPF and NOME; any
                // other value sets CNPJ and RAZAOSOCIAL. CPF_CNPJ must parse as a long, and an
                // empty value throws NumberFormatException.
                if (qry.getInt("TP_PESSOA") == 1) {
                    pagador.setCPF(Long.parseLong(qry.getString("CPF_CNPJ")));
                    pagador.setNOME(qry.getString("NOME"));
                } else {
                    pagador.setCNPJ(Long.parseLong(qry.getString("CPF_CNPJ")));
                    pagador.setRAZAOSOCIAL(qry.getString("NOME"));
                }

                EnderecoType endereco = new EnderecoType();
                // Logradouro is cut to 40 characters, bairro and cidade to 15. UF is set to "SP"
                // for every row regardless of the UF column.
                endereco.setLOGRADOURO(qry.getString("LOG_IMOVEL") != null && qry.getString("LOG_IMOVEL").length() > 40 ? qry.getString("LOG_IMOVEL").substring(0, 40) : qry.getString("LOG_IMOVEL"));
                endereco.setBAIRRO(qry.getString("BAIRRO") != null && qry.getString("BAIRRO").length() > 15 ? qry.getString("BAIRRO").substring(0, 15) : qry.getString("BAIRRO"));
                endereco.setCIDADE(qry.getString("CIDADE") != null && qry.getString("CIDADE").length() > 15 ? qry.getString("CIDADE").substring(0, 15) : qry.getString("CIDADE"));
                endereco.setUF("SP");
                // getInt reads CEP as a number, so a text CEP with a leading zero loses it.
                endereco.setCEP(qry.getInt("CEP"));
                pagador.setENDERECO(endereco);

                // Allows one payment of the exact value only, with minimum and maximum both zero.
                PagamentoType pagamento = new PagamentoType();
                pagamento.setQUANTIDADEPERMITIDA(Short.parseShort("1"));
                pagamento.setTIPO("NAO_ACEITA_VALOR_DIVERGENTE");
                pagamento.setVALORMINIMO(BigDecimal.ZERO);
                pagamento.setVALORMAXIMO(BigDecimal.ZERO);

                titulo.setPAGAMENTO(pagamento);
                titulo.setPAGADOR(pagador);
                titulo.setPOSVENCIMENTO(posV);
                titulo.setMULTA(multa);
                titulo.setJUROSMORA(juros);

                inclucao.setTITULO(titulo);
                dados.setINCLUIBOLETO(inclucao);

                entrada.setDADOS(dados);

                try {
                    ServicoSaidaNegocialType saida = ServicosBancariosOnline.remessaCEF(entrada);
                    // An absent INCLUIBOLETO is classified in order: first control messages (error
                    // from the first RETORNO), then an exception text. A present INCLUIBOLETO is a
                    // success, with dots and spaces removed from the linha digitável.
                    if (saida.getDADOS().getINCLUIBOLETO() == null && saida.getDADOS().getCONTROLENEGOCIAL() != null && saida.getDADOS().getCONTROLENEGOCIAL().size() > 0) {
                        respostas.add(new String[]{"Erro", ((CONTROLENEGOCIALTYPE) saida.getDADOS().getCONTROLENEGOCIAL().get(0)).getMENSAGENS().getRETORNO(), String.valueOf(qry.getInt("NOSSO_NUMERO"))});
                    } else if (saida.getDADOS().getINCLUIBOLETO() == null && saida.getDADOS().getEXCECAO() != null) {
                        respostas.add(new String[]{"Erro", saida.getDADOS().getEXCECAO(), String.valueOf(qry.getInt("NOSSO_NUMERO"))});
                    } else if (saida.getDADOS().getINCLUIBOLETO() != null) {
                        respostas.add(new String[]{"Sucesso", saida.getDADOS().getINCLUIBOLETO().getLINHADIGITAVEL().replaceAll("\\.", "").replaceAll(" ", ""), String.valueOf(qry.getInt("NOSSO_NUMERO"))});
                    } else {
                        respostas.add(new String[]{"Erro", "Parcela não registrada.", String.valueOf(qry.getInt("NOSSO_NUMERO"))});
                    }
                } catch (SQLException ex) {
                    System.out.println(ex);
                    respostas.add(new String[]{"Erro", "Erro ao registra parcela, parcela não registrada.", String.valueOf(qry.getInt("NOSSO_NUMERO"))});
                }
            }
            qry.getStatement().close();
            qry.close();
        }
        return respostas;
    }

    /**
     * Rebuilds a comma-separated id list from parsed longs, so only digits and ", " reach the SQL
     * text. For example, " 12,007 " becomes "12, 7". An empty string or "12,x" throws SQLException
     * naming the bad part, and null returns "NULL".
     */
    private static String listaIds(String ids) throws SQLException {
        if (ids == null) {
            return "NULL";
        }
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            try {
                long valor = Long.parseLong(id.trim());
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(valor);
            } catch (NumberFormatException ex) {
                throw new SQLException("Identificador inválido: " + id, ex);
            }
        }
        return sb.toString();
    }

    /**
     * Parses DD.MM.YYYY and re-encodes it as YYYY-MM-DD for the XML calendar. On a parse or
     * factory error it returns null instead of throwing.
     */
    private XMLGregorianCalendar convStringToCalendarCEF(String dataS) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

        try {
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(sdf2.format(sdf.parse(dataS)));
        } catch (DatatypeConfigurationException | ParseException ex) {
            return null;
        }
    }

    /**
     * Returns the juros and multa of the newest juros_multa row for sistema. It returns null when
     * there is no row or the query fails, in which case the failure is logged and callers fall
     * back to their defaults.
     */
    private JurosMulta getJurosMulta(Connection con, String sistema) {

        // Ordering by id_juros_multa descending lets the single rs.next() below pick the most
        // recently inserted configuration.
        String sql = "select juros, multa from juros_multa where sistema = " + Util.quotarStr(sistema) + "\n"
                + "order by id_juros_multa desc";

        ResultSet rs = null;

        try {

            rs = con.createStatement().executeQuery(sql);

            if (rs.next()) {
                JurosMulta jurosMulta = new JurosMulta();
                jurosMulta.setJuros(rs.getDouble("juros"));
                jurosMulta.setMulta(rs.getDouble("multa"));

                return jurosMulta;
            }

        } catch (SQLException ex) {
            Logger.getLogger(RegistroTributo.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (rs != null) {
                    // Closes the Statement created inline as well as the ResultSet, on both the
                    // return and the error path.
                    rs.getStatement().close();
                    rs.close();
                }
            } catch (SQLException ex) {
                Logger.getLogger(RegistroTributo.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return null;
    }

    /**
     * Holds the percentages read from juros_multa. As an inner, non-static class, each instance
     * needs an enclosing RegistroTributo. Callers treat a value of 0 or less as unset.
     */
    public class JurosMulta {

        private double juros;
        private double multa;

        public double getJuros() {
            return juros;
        }

        public void setJuros(double juros) {
            this.juros = juros;
        }

        public double getMulta() {
            return multa;
        }

        public void setMulta(double multa) {
            this.multa = multa;
        }
    }
}
