/*
 * Collects one report row per boleto and fills a JasperReports report with them. addBoleto asks
 * the Banco for the barcode digits, linha digitável, nosso número and agency/code text, renders
 * the barcode image and stores all of it, with the plain bean fields, in a map keyed by report
 * field name. getJasperPrint then feeds the list of maps as the report's data source. Febraban
 * also uses imagemCodigoBarras for its carnê.
 */
package eddydata.boleto;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.ITFWriter;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/** Boletos (ficha de compensação) de um banco, impressos pelo relatório /eddydata/boleto/boleto.jasper. */
public class Relatorio {

    /**
     * One bank per report: every row uses this Banco's number, name and formatting.
     */
    private final Banco banco;
    /**
     * Rows are kept in insertion order, which is the order the map data source hands them to the
     * report.
     */
    private final List<Map<String, ?>> boletos = new ArrayList<Map<String, ?>>();

    /** tipo: modelo do boleto; há um só (1). */
    public Relatorio(Banco banco, int tipo) {
        this.banco = banco;
    }

    /** Calcula o código de barras e copia os dados do boleto (o bean pode ser preenchido de novo). */
    public void addBoleto(BoletoBean b) {
        // The barcode digits are computed once and reused for the linha digitável and the image,
        // so both show the same code.
        String codigo = banco.getCodigoBarras(b);
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("banco", banco.getNumeroComDv());
        m.put("nomeBanco", banco.getNome());
        m.put("linhaDigitavel", Banco.getLinhaDigitavel(codigo));
        m.put("codigoBarras", imagemCodigoBarras(codigo));
        // texto turns null into an empty string, so the combined fields never print "null". The
        // two payment places are stacked on separate lines.
        m.put("localPagamento", texto(b.localPagamento) + "\n" + texto(b.localPagamento2));
        m.put("dataVencimento", b.dataVencimento);
        m.put("cedente", b.cedente);
        m.put("endereco", b.endereco);
        m.put("agenciaCodigo", banco.getAgenciaCodigo(b));
        m.put("dataDocumento", b.dataDocumento);
        m.put("documento", b.documento);
        m.put("especieDocumento", b.especieDocumento);
        m.put("dataProcessamento", b.dataProcessamento);
        m.put("nossoNumero", banco.getNossoNumero(b));
        m.put("carteira", b.carteira);
        m.put("parcela", b.parcela);
        m.put("valor", b.valorBoleto);
        m.put("acrescimo", b.acrescimo);
        // All five instruction lines are always joined with four line breaks, so a missing one
        // leaves a blank line instead of moving the rest up.
        m.put("instrucoes", texto(b.instrucao1) + "\n" + texto(b.instrucao2) + "\n" + texto(b.instrucao3) + "\n"
                + texto(b.instrucao4) + "\n" + texto(b.instrucao5));
        m.put("sacado", texto(b.nomeSacado) + "  CPF/CNPJ: " + texto(b.cpfSacado));
        m.put("enderecoSacado", texto(b.enderecoSacado) + " - " + texto(b.bairroSacado) + "\n" + texto(b.cepSacado)
                + " - " + texto(b.cidadeSacado) + "/" + texto(b.ufSacado));
        boletos.add(m);
    }

    public JasperPrint getJasperPrint() throws JRException {
        // The compiled report is read from the classpath on each call, and no parameters are
        // passed. Everything the layout prints must come from the row maps.
        return JasperFillManager.fillReport(getClass().getResourceAsStream("/eddydata/boleto/boleto.jasper"),
                new HashMap<String, Object>(), new JRMapCollectionDataSource(boletos));
    }

    private static String texto(String s) {
        return s == null ? "" : s;
    }

    /** Código em Intercalado 2 de 5 (ITF), com a margem de silêncio de 10 módulos de cada lado. */
    public static Image imagemCodigoBarras(String codigo) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 10);
        // Width 0 lets ZXing use the minimum width the code needs; the height is 60 pixels. ITF
        // encodes digits in pairs, so the code must be all digits with an even count.
        BitMatrix barras = new ITFWriter().encode(codigo, BarcodeFormat.ITF, 0, 60, hints);
        BufferedImage imagem = new BufferedImage(barras.getWidth(), barras.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int x = 0; x < barras.getWidth(); x++) {
            for (int y = 0; y < barras.getHeight(); y++) {
                // Set modules are drawn black and unset ones white.
                imagem.setRGB(x, y, barras.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return imagem;
    }
}
