/*
 * Reads the system clock into a Calendar and caches the hour, minute and second; the getters
 * return the values from the constructor or the latest aggiorna() call, so callers must call
 * aggiorna() to see a newer time.
 */
package dalraNex;

import java.util.Calendar;
import java.util.Date;

//Classe per contolla l'orologio

public class Orologio {
	
	private int ore;
	private int minuti;
	private int secondi;
	private Calendar calendario;
	
	//Costruttore
	public Orologio() {
		long ms=System.currentTimeMillis();
		calendario = Calendar.getInstance();
		Date d = new Date(ms);
		calendario.setTime(d);
		// HOUR_OF_DAY runs from 0 to 23, so 3 PM reads as 15.
		ore = calendario.get(Calendar.HOUR_OF_DAY);
		minuti = calendario.get(Calendar.MINUTE);
		secondi = calendario.get(Calendar.SECOND);
	}
	
	public void aggiorna() {
		long ms=System.currentTimeMillis();
		Date d = new Date(ms);
		calendario.setTime(d);
		ore = calendario.get(Calendar.HOUR_OF_DAY);
		minuti = calendario.get(Calendar.MINUTE);
		secondi = calendario.get(Calendar.SECOND);
	}
	
	public int ore() {
		return ore;
	}
	
	public int minuti() {
		return minuti;
	}
	public int secondi() {
		return secondi;
	}
	
}
