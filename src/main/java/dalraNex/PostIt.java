package dalraNex;

public class PostIt { //Classe che implementa il blocco note virtuale 

	private String testo;
	
	public PostIt(String testo) {
		super();
		this.testo=testo;
	}
	
	public String leggi() { 	//Leggi il contenuto del blocco note
		return testo;
	}
	
	public void scrivi(String testo) { 	//Scrivi il contenuto del blocco note (sostituisce quello vecchio)
		this.testo = testo; 
	}
	
	public int lunghezza() {		//Riturna il numero di caratteri del testo
		// Throws if the text was set to null.
		return testo.length();
	}
	
}
