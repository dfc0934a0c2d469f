package dalraNex;

/**
 * Keeps only the last Max movements; older ones are overwritten but the balance keeps counting
 * them.
 */
public class Salvadanaio { //Implementa un libro di cassa digitale con gli ultimi movimenti.length movimenti
	// movimenti == array circolare dei movimenti
	// descrizioni == descrizioni[i] e' la descrizione del movimento movimenti[i]
	// lru == posizione del prossimo movimento da scrivere
	// saldo == saldo Attuale
	
	private int[] movimenti;
	private String[] descrizioni;
	private int lru,saldo=0;
	
	//Costruttori
	public Salvadanaio(int Max) { //Costruttore
		movimenti= new int[Max];
		descrizioni= new String[Max];
		this.lru=0; 
	}
	
	public Salvadanaio(int saldo, int Max) { //Inizializza il salvadanaio con un saldo
		movimenti= new int[Max];
		descrizioni= new String[Max];
		this.lru=0; 
		// The starting balance is recorded as a movement, so it takes one slot of the history.
		this.deposita(saldo, "Somma iniziale");
	}
	
	public void deposita(int q, String desc) { //Deposita q euro nel salvadanao.
		this.saldo+=q;
		this.movimenti[this.lru]=q; //Potrei assumere che q>0 
		this.descrizioni[this.lru]=desc;
		// After the last slot lru wraps to 0, e.g. with Max 3 it goes 0, 1, 2, 0.
		this.lru=(this.lru+1)%(this.movimenti).length; //Assumo che capiti nell'intervallo <0, length-1> 
	}
	
	public void preleva(int q, String desc) { //Metodo per prelevare q euro dal salvadanaio. Potrei avere dei problemi nel caso del prelevamento che supera il saldo
		// The balance may go negative.
		this.saldo-=q;
		this.movimenti[this.lru]=-q; 
		this.descrizioni[this.lru]=desc;
		this.lru=(this.lru+1)%(this.movimenti).length; 
	}
	
	/**
	 * Starting at lru lists slots from oldest to newest, since lru points to the next slot to
	 * overwrite.
	 */
	public String listaMovimenti() { //Mostra gli ultimi movimenti diversi da zero con le rispettive descrizioni, uno per riga
		String  ret="";
		for(int i=0;i< movimenti.length;i++){
			// Empty slots and zero-amount movements look the same and are both skipped.
			if(this.movimenti[(this.lru+i)%(movimenti.length)] != 0)
				ret+=this.movimenti[(this.lru+i)%(movimenti.length)]+"\t"+this.descrizioni[(this.lru+i)%(this.descrizioni.length)]+"\n";
		}
			
		return ret;
	}
	
	public int leggiSaldo() {//Informa sul saldo					
		return this.saldo;
	}
	
	public int[] leggiMovimenti() { //Mostra i movimenti dal piu' vecchio al piu' recente
		int[] ret= new int[movimenti.length];
		for(int i=0;i< movimenti.length;i++)
			ret[i]=movimenti[(this.lru+i)%(movimenti.length)];
		return ret;	
	}
	
	public String[] leggiDescrizioni() { //Mostra le descrizioni dei movimenti dalla piu' vecchia alla piu' recente
		String[] ret= new String[descrizioni.length];
		for(int i=0;i< descrizioni.length;i++)
			ret[i]=descrizioni[(this.lru+i)%(descrizioni.length)];
		return ret;
	}
	
}
