/*
 * Computes late-payment charges for debts. calculo and calculoTapiratiba read a fine and an
 * interest rate from JUROS_MULTA, apply them to one installment and add the result to a running
 * grand total. calculoCorrecao compounds index percentages from DIVIDA_INDICE. calculoParcelamento
 * walks the items of one installment agreement and sums their corrected value, interest, fine and
 * a fee share. Each method reports caught failures through Util.erro and still returns whatever it
 * had computed.
 */
package comum;

import componente.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalculoMultaCorrecao {

	/**
	 * Returns five values: 0 is vl_parcela_geral plus the installment after charges, 1 is the
	 * installment with charges added, 2 is the fine, 3 is the interest and 4 is the correction,
	 * which stays 0 here. With no rate row, or a day count that is not positive, index 1 is the
	 * untouched installment.
	 */
	public static double[] calculo(Connection con, double vl_parcela, Date dt_vencimento_parc, Date dt_vencimento, int tipo, int id_exercicio, double vl_parcela_geral, String sistema) {
		double valor_calculo[] = new double[5];    
		double valor_multa = 0;
		double valor_juro = 0;
		double valor_correcao = 0;
		double multa, juro, vl_juro;		
        // Only a positive day count triggers charges, and the same number is spliced into the
        // query to choose a rate band.
        Long dia = Funcao.diferencaDatas(Util.parseSqlToBrDate(dt_vencimento_parc),  Util.parseSqlToBrDate(dt_vencimento));
        // The first branch (sort key 1) returns the rows whose INICIAL..FINAL band contains the
        // day count. The second branch (sort key 2) returns every row for the exercise and system,
        // so a row that is not in any band still supplies rates. ORDER BY 3 lets a band match come
        // first.
        String sql_juros = "SELECT MULTA, JUROS, 1 AS ORDER, ID_DIVISAO, JUROS_MES_FECHADO\n"+
          "FROM JUROS_MULTA WHERE ID_EXERCICIO = "+id_exercicio+" AND SISTEMA = "+Util.quotarStr(sistema)+"\n"+
          "AND "+ dia +" BETWEEN INICIAL AND FINAL\n"+
          "UNION\n"+
          "SELECT  MULTA, JUROS, 2 AS ORDER, ID_DIVISAO, JUROS_MES_FECHADO \n"+
          "FROM JUROS_MULTA WHERE ID_EXERCICIO = "+id_exercicio+" AND SISTEMA = "+Util.quotarStr(sistema)+"\n"+
          "ORDER BY 3,1,2 ASC";
			try {								
				ResultSet rsJuros = con.createStatement().executeQuery(sql_juros);				
				// Only the first row is read.
				if( rsJuros.next() && (dia > 0) ){
					multa = rsJuros.getDouble("MULTA");
					juro = rsJuros.getDouble("JUROS");
					// The fine is the MULTA percentage of the installment: 150.00 at 2% gives 3.0,
					// and 0.005 is added before Util.truncarValor with two decimals.
					valor_multa = Util.truncarValor((vl_parcela*multa)/100 + 0.005,2);
					int mes = 0;
					// tipo 1 counts calendar months with Funcao.mesesEntre. Any other tipo uses
					// days/30 rounded by Funcao.arredondar, for example 45 days gives 1.5 before
					// rounding.
					if (tipo == 1) {
						Calendar cal = Calendar.getInstance();
						Calendar cal2 = Calendar.getInstance();
						cal.setTime(dt_vencimento_parc);						
						cal2.setTime(dt_vencimento);						
						mes = Funcao.mesesEntre(cal, cal2);
					} 
					else {
						mes = (int)Funcao.arredondar(dia/30.0,0,0);
					}
					// A flag of 1 charges JUROS per month counted. Otherwise the monthly rate is
					// spread over the days: 1% over 45 days gives 1/30*45 = 1.5%.
					if (rsJuros.getInt("JUROS_MES_FECHADO")==1) {
						vl_juro = mes * juro;					
					} 
					else {
						vl_juro = (juro / 30) * dia;				
					}
					// Interest is taken on the original installment, because vl_parcela only grows
					// on the next step.
					valor_juro = Util.truncarValor((vl_parcela * vl_juro)/100 + 0.005,2);
					valor_correcao = 0;				
					// Interest is added only when positive, and the grown installment is what
					// joins the grand total.
					vl_parcela += ((valor_juro > 0) ? valor_juro : 0) + valor_multa + valor_correcao;
					vl_parcela_geral += vl_parcela;
				} else {					
					vl_parcela_geral += vl_parcela;
				}
			}
			catch(Exception e) {
				// If the query fails, index 0 comes back as the incoming vl_parcela_geral without
				// this installment.
				Util.erro("Falha ao realizar cálculo.",e);				
			}
			valor_calculo[0] = vl_parcela_geral;
			valor_calculo[1] = vl_parcela;
			valor_calculo[2] = valor_multa;
			valor_calculo[3] = valor_juro;
			valor_calculo[4] = valor_correcao;			
			return valor_calculo;			
	}
	
	/**
	 * Takes the same inputs, runs the same query and returns the same layout as calculo, but the
	 * month count always comes from Funcao.mesesEntre whatever tipo is.
	 */
	public static double[] calculoTapiratiba(Connection con, double vl_parcela, Date dt_vencimento_parc, Date dt_vencimento, int tipo, int id_exercicio, double vl_parcela_geral, String sistema) {
		double valor_calculo[] = new double[5];    
		double valor_multa = 0;
		double valor_juro = 0;
		double valor_correcao = 0;
		double multa, juro, vl_juro;		
        Long dia = Funcao.diferencaDatas(Util.parseSqlToBrDate(dt_vencimento_parc),  Util.parseSqlToBrDate(dt_vencimento));
        String sql_juros = "SELECT MULTA, JUROS, 1 AS ORDER, ID_DIVISAO, JUROS_MES_FECHADO\n"+
          "FROM JUROS_MULTA WHERE ID_EXERCICIO = "+id_exercicio+" AND SISTEMA = "+Util.quotarStr(sistema)+"\n"+
          "AND "+ dia +" BETWEEN INICIAL AND FINAL\n"+
          "UNION\n"+
          "SELECT  MULTA, JUROS, 2 AS ORDER, ID_DIVISAO, JUROS_MES_FECHADO \n"+
          "FROM JUROS_MULTA WHERE ID_EXERCICIO = "+id_exercicio+" AND SISTEMA = "+Util.quotarStr(sistema)+"\n"+
          "ORDER BY 3,1,2 ASC";
			try {								
				ResultSet rsJuros = con.createStatement().executeQuery(sql_juros);				
				if( rsJuros.next() && (dia > 0) ){
					multa = rsJuros.getDouble("MULTA");
					juro = rsJuros.getDouble("JUROS");
					valor_multa = Util.truncarValor((vl_parcela*multa)/100 + 0.005,2);
					int mes = 0;
					Calendar cal = Calendar.getInstance();
					Calendar cal2 = Calendar.getInstance();
					cal.setTime(dt_vencimento_parc);						
					cal2.setTime(dt_vencimento);						
					mes = Funcao.mesesEntre(cal, cal2);					
					if (rsJuros.getInt("JUROS_MES_FECHADO")==1) {
						vl_juro = mes * juro;					
					} 
					else {
						vl_juro = mes * juro;
					}
					valor_juro = Util.truncarValor((vl_parcela * vl_juro)/100 + 0.005,2);
					valor_correcao = 0;				
					vl_parcela += ((valor_juro > 0) ? valor_juro : 0) + valor_multa + valor_correcao;
					vl_parcela_geral += vl_parcela;
				} else {					
					vl_parcela_geral += vl_parcela;
				}
			}
			catch(Exception e) {
				Util.erro("Falha ao realizar cálculo.",e);				
			}
			valor_calculo[0] = vl_parcela_geral;
			valor_calculo[1] = vl_parcela;
			valor_calculo[2] = valor_multa;
			valor_calculo[3] = valor_juro;
			valor_calculo[4] = valor_correcao;			
			return valor_calculo;			
	}
	
	/**
	 * Uses index type 1 rows dated on or after dtBase, in date order, and returns the gain over
	 * the installment floored at 0.
	 */
	public static Double calculoCorrecao(Connection con, double vl_parcela, Date dtBase, Date dtAtual){		
		double vl_correcao = 0;
		try {
			String sql = "SELECT DI.VL_INDICE FROM DIVIDA_INDICE DI INNER JOIN DIVIDA_TIPO_INDICE DTI ON (DI.ID_TIPO_INDICE = DTI.ID_TIPO_INDICE) " +
					"WHERE DI.ID_TIPO_INDICE = ? AND DI.DATA >= ? " +
					"ORDER BY DI.DATA";
			PreparedStatement ps = con.prepareStatement(sql);
			ResultSet rs = null;
			ps.setInt(1, 1);
			ps.setDate(2, new java.sql.Date(dtBase.getTime()));
			rs = ps.executeQuery();
			double vlIndice = 0;
			while (rs.next()) {
				if ( rs.isFirst() ) {
					 // The first row lifts the installment and each later row lifts the running
					 // value. For 100.00 with rows of 1% and 2%: 101.00, then 101.00 + 2.02 =
					 // 103.02, giving 3.02.
					 vlIndice += (vl_parcela * (rs.getDouble(1)) / 100) + vl_parcela;
				} else {
					 vlIndice += (vlIndice * (rs.getDouble(1)) / 100);
				}
			}
			// With no rows vlIndice stays 0, so the difference is negative and the floor returns
			// 0.
			vl_correcao = Util.truncarValor(vl_correcao + (vlIndice-vl_parcela) + 0.005,2);
		}
		catch(Exception e) {
			Util.erro("Falha ao realizar cálculo.",e);
		} 
		return vl_correcao < 0 ? 0 : vl_correcao;
	}
	
	/**
	 * Returns six values: 0 is the sum of corrected items, 1 the fine, 2 the interest, 3 the sum
	 * of 0 to 2, 4 the plain item total, and 5 the fee percentage applied to the correction gain
	 * (index 0 minus index 4).
	 */
	public static double[] calculoParcelamento(Connection con, int id_parcelamento){
		double valor_calculo[] = new double[6];		
		double valor_multa = 0;
		double valor_juros = 0;
		double valor_correcao = 0;
		double vl_juros_param = 0;
		double vl_multa_param = 0;
		double vl_total_parc = 0;
		double vl_porcentagem_honorario = 0;
		
		try {		
			// pegando o valor do juros para parcelamento
			String sql = "SELECT JUROS, MULTA FROM JUROS_MULTA WHERE SISTEMA = 'DIVIDA_ATIVA'";
			ResultSet qry = con.createStatement().executeQuery(sql);				
			// The first DIVIDA_ATIVA row supplies both rates. With none, interest and fine stay 0.
			if (qry.next()) {
				vl_juros_param = qry.getDouble("JUROS");
				vl_multa_param = qry.getDouble("MULTA");
			}
			
			// Only items with a positive total are read, in installment order.
			sql = "SELECT DP.ID_PARCELAMENTO, DPI.DT_VENCIMENTO, DPI.VL_TOTAL\n"+
				  " FROM DIVIDA_PARCELAMENTO DP\n"+
				  " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO \n"+
				  " WHERE DP.ID_PARCELAMENTO = "+id_parcelamento+" AND DPI.VL_TOTAL > 0 \n"+
				  " ORDER BY DPI.PARCELA ";
			qry = con.createStatement().executeQuery(sql);
			
			while (qry.next()) {//PEGA INDICE DE CORRECAO
				
				Date dtBase = new Date();				
				
				sql = "SELECT DTI.ID_TIPO_INDICE, DTI.TIPO FROM DIVIDA_TIPO_INDICE DTI INNER JOIN DIVIDA_PARAMETRO_CORRECAO DPC \n"+
					  " ON DPC.ID_TIPO_INDICE=DTI.ID_TIPO_INDICE\n"+
					  " WHERE (DPC.INICIO<=? AND (DPC.TERMINO IS NULL OR DPC.TERMINO>=?)) ORDER BY 1 DESC";
					PreparedStatement ps = con.prepareStatement(sql);
					ps.setDate(1, new java.sql.Date(dtBase.getTime()));
					ps.setDate(2, new java.sql.Date(dtBase.getTime()));
					ResultSet rs = ps.executeQuery();
												
					// An item without an active parameter adds nothing: no correction, interest,
					// fine or total.
					if ( rs.next() ) {							
						// Gets the index at the due date, meaning the first index dated on or
						// after it.
						sql = "SELECT DI.VL_INDICE FROM DIVIDA_INDICE DI WHERE DI.ID_TIPO_INDICE=? AND DI.DATA>=? ORDER BY DATA, DI.ID_INDICE DESC ";
						PreparedStatement ps2 = con.prepareStatement(sql);												
						ps2.setInt(1, rs.getInt(1));
						ps2.setDate(2, new java.sql.Date( qry.getDate("DT_VENCIMENTO").getTime()));
						ResultSet rs2 = ps2.executeQuery();
						Double vlIndiceVencimento = 0.00;
						if (rs2.next())
							vlIndiceVencimento = rs2.getDouble(1);
						
						rs2.getStatement().close();
						rs2.close();
						ps2.close();
						
						
						// DATA >= now OR DATA <= now matches every row of the type, so with DESC
						// and LIMIT 1 this reads the latest index.
						sql = "SELECT DI.VL_INDICE FROM DIVIDA_INDICE DI WHERE DI.ID_TIPO_INDICE=? AND (DI.DATA>=? OR DI.DATA<=?)\n "+
								" ORDER BY DATA DESC\n"+
								" LIMIT 1";					
						ps2 = con.prepareStatement(sql);												
						ps2.setInt(1, rs.getInt(1));						
						ps2.setDate(2, new java.sql.Date( new Date().getTime())); //PEGA DATA ATUAL DA CONSULTA
						ps2.setDate(3, new java.sql.Date( new Date().getTime())); //PEGA DATA ATUAL DA CONSULTA
						rs2 = ps2.executeQuery();
						Double vlIndiceAgora = 0.00;
						if (rs2.next())
							vlIndiceAgora = rs2.getDouble(1);
						
						rs2.getStatement().close();
						rs2.close();
						ps2.close();
						///// PEGA VALORES DE CORRECAO
						valor_correcao = vlIndiceVencimento > 0 ? Util.truncarValor(valor_correcao + ((qry.getDouble("VL_TOTAL") / vlIndiceVencimento * vlIndiceAgora) - (qry.getDouble("VL_TOTAL"))) + 0.005 ,2) : valor_correcao;
						
						// The item is scaled by the latest index over the due-date index: 100.00
						// with indices 200 and 210 becomes 105.00, a gain of 5.00. The item total
						// is then added, so index 0 ends as the corrected sum. A due-date index of
						// 0 skips the gain.
						valor_correcao = valor_correcao + qry.getDouble("VL_TOTAL");
						
						
						
						///// PEGANDO VALORES DE JUROS E MULTA SOBRE O VALOR TOTAL DO PARCELAMENTO
						GregorianCalendar gc1 = new GregorianCalendar(qry.getDate("DT_VENCIMENTO").getYear() + 1900, qry.getDate("DT_VENCIMENTO").getMonth(), qry.getDate("DT_VENCIMENTO").getDate());
						
						GregorianCalendar gc2 = new GregorianCalendar(new Date().getYear() + 1900, new Date().getMonth(), new Date().getDate());
						Integer diffYears = gc2.get(GregorianCalendar.YEAR) - gc1.get(GregorianCalendar.YEAR);
						Integer diffMonthsAux = gc2.get(GregorianCalendar.MONTH) - gc1.get(GregorianCalendar.MONTH);						
						// Counts whole months: the calendar month difference, minus one when
						// today's day of month has not passed the due day. Due 10 March and today
						// 10 May gives 2, then 1.
						if (((diffYears * 12) + diffMonthsAux) > 0 && (gc2.get(GregorianCalendar.DATE) <= gc1.get(GregorianCalendar.DATE)) )
						{
							diffMonthsAux--;
						}
						Double diffMonths = new Double( (diffYears * 12) + diffMonthsAux);
										  
						// Negative months count as 0. At 1% a month, 3 months on 100.00 gives
						// 3.00.
						double vlJurosNovo = (vl_juros_param / 100) * Math.max(0, diffMonths);
						valor_juros = Util.truncarValor(valor_juros + (qry.getDouble("VL_TOTAL") * vlJurosNovo) + 0.005 ,2);
						
						// The fine is charged once per item, only when today's date is after the
						// due date. The calendars hold dates only, so the due day itself gets no
						// fine.
						valor_multa = gc2.after(gc1) ? Util.truncarValor(valor_multa + (qry.getDouble("VL_TOTAL") * (vl_multa_param/ 100)) + 0.005 ,2) : valor_multa;
						
						
						vl_total_parc += qry.getDouble("VL_TOTAL"); // a partir desse valor é calculado a comissão ou honorários-advogado
						
					}
			}	
			
			sql = "SELECT PORCENTAGEM_VALOR_HONORARIO FROM DIVIDA_CONFIGURACAO";
			ResultSet rs_honorario = con.createStatement().executeQuery(sql);
			rs_honorario.next();
			// Reads the first configuration row.
			vl_porcentagem_honorario = rs_honorario.getDouble(1);
		}		
		catch (SQLException e) {
			// Only SQLException is caught here, so other exceptions reach the caller.
			Util.erro("Falha ao realizar cálculo.",e);				
		}		
		valor_calculo[0] = valor_correcao;
		valor_calculo[1] = valor_multa;
		valor_calculo[2] = valor_juros;
		valor_calculo[3] = valor_calculo[0] + valor_calculo[1] + valor_calculo[2];
		valor_calculo[4] = vl_total_parc;
		// With a 10% fee, corrected 1050.00 against 1000.00 gives 5.00.
		valor_calculo[5] = (valor_correcao - vl_total_parc) * (vl_porcentagem_honorario / 100);
		
		return valor_calculo;
	}	
		

}
