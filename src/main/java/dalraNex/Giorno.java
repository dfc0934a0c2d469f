package dalraNex;

/**
 * Il giorno è un insieme di appuntamenti tenuti in ordine cronologico.
 * Nella lista non ci possono essere appuntamenti sovrapposti.
 */
public class Giorno  {

	private static final long serialVersionUID = 1L;

	public Appuntamento head;
	private Giorno next;

	/**
	 * Crea un nodo di un giorno senza appuntamenti.
	 */
	public Giorno() {
		head=null;
		next=null;
	}

	/**
	 * Pre: appuntamento != null 
	 * Post: l'appuntamento è stato inserito correttamente nell'elenco.   
	 *		False e nessun inserimento se l'appuntamento si interseca con altri
	 *		False e nessun inserimento se appuntamento == null
	 * @param appuntamento appuntamento da inserire.
	 * @return vero se è riuscito ad inserirlo.
	 */

	/*
	 *	= se (a.start > x.start e x.start + x.durata <= a.start)
	 *	       Inserire dopo x
	 *	= se (a.start < x.start e a.start + a.durata <= x.start)
	 *	       Inserire prima x
	 */
		
	public boolean insert( Appuntamento appuntamento) {
		if (appuntamento==null) {
			return false;
		}

		if(this.head==null) {
			this.head = appuntamento;
			return true;
		}
		
		Giorno corrente = this;
		Giorno precedente = null;

		// Stops at the first node whose start is not earlier than the new one, or at the last
		// node; the node reached and the one before it are checked for overlap.
		while( appuntamento.inizio>corrente.head.inizio && corrente.next!=null) {
			precedente = corrente;
			corrente=corrente.next;
		}
		
		// Later than every node walked past, so corrente is the last node and the new node is
		// appended after it.
		if(appuntamento.inizio> corrente.head.inizio ) {
			if( corrente.head.inizio+corrente.head.durata <= appuntamento.inizio) {//controllo errore
				Giorno nuovo = new Giorno();
				nuovo.head=appuntamento;
				corrente.next = nuovo;
				return true;
			}else {
				return false;
			}
		}else {
			// Inserting before corrente is done by copying corrente into a new node and reusing
			// corrente for the new appointment, so a caller holding the first node still sees the
			// start of the list.
			if( appuntamento.inizio + appuntamento.durata <= corrente.head.inizio && (precedente == null ||
					precedente.head.inizio + precedente.head.durata <= appuntamento.inizio)) {
				Giorno nuovo = new Giorno();
				nuovo.head = corrente.head;
				nuovo.next = corrente.next;
				corrente.head = appuntamento;
				corrente.next = nuovo;
				return true;
			}else {
				return false;
			}
			
		}
		
		
	}

	public Giorno next() {
		return next;
	}

	/**
	 * Pre: appuntamento != null
	 * Post: l'appuntamento è stato rimosso correttamente dall'elenco. 
	 * 		 False e nessuna rimozione se l'appuntamento non presente.
	 * @param appuntamento appuntamento da rimuovere.
	 * @return vero se è riuscito a rimuoverlo.
	 */
	public boolean remove( Appuntamento appuntamento) {
		if(appuntamento==null || head==null) {
			return false;
		}
		Giorno corrente=this;
		Giorno precedente = null;
		// Appointments are matched by start time only, not by identity.
		while(corrente.next!=null && appuntamento.inizio != corrente.head.inizio) {
			precedente =  corrente;
			corrente=corrente.next;
		}
		if(appuntamento.inizio == corrente.head.inizio) {
			if(precedente==null) {
				// The first node of the list is never unlinked; if it is the only node its head is
				// cleared, otherwise the second node's data is pulled into it.
				if(corrente.next==null) {
					head=null;
				}
				else {
					corrente.head = corrente.next.head;
					corrente.next.head = null;
					corrente.next = corrente.next.next;
				}
				
			}
			else {
				precedente.next = corrente.next;
				corrente.head = null;
			}
			
			return true;
		}else {
			return false;
		}
	}

	/**
	 * ritorna l'appuntamento.
	 * @return l'appuntamento.
	 */
	public Appuntamento getAppuntamento( )  {
		return head;
	}
	
	/**
	 * Appointments that overlap one already merged are silently dropped, and those of l1 are
	 * inserted first so they win a clash.
	 */
	public static Giorno Fondi(Giorno l1,Giorno l2) {
		Giorno g3 = new Giorno();
		Giorno cursore = l1;
		while(cursore != null) {
			g3.insert(cursore.getAppuntamento());
			cursore=cursore.next;
		}
		
		cursore=l2;
		while(cursore != null) {
			g3.insert(cursore.getAppuntamento());
			cursore=cursore.next;
		}
		
		return g3;
		
		
	}
	
	/**
	 * Formato del buffer:
	 * offset = 0:		(byte) start
	 * offset = 1:		(byte) durata
	 * offset = 2: 		(byte) tipo
	 * offset = 3:		(byte) lunghezza in byte della descrizione
	 * offset = 4..3+l: (string) descrizione
	 * .
	 * .
	 * offset = x+3+l:	(byte) x start
	 * offset = x+4+l:	(byte) x durata
	 * .
	 * .
	 * @return la rappresentazione in byte del giorno.
	 */
	public byte[] toBytes() {
		// A single byte -1 marks an empty day.
		if(head == null ) {
			byte[] buff = new byte[1];
			buff[0] = -1;
			return buff;
		}else{
			Giorno cur=this;
			int length=0;
			int numNode=0;
			while (cur!=null) {
				// Each record costs 4 header bytes plus the description bytes in the default
				// charset, e.g. a 5-byte description gives 9 bytes.
				length=length+4+cur.head.descrizione.getBytes().length;
				cur = cur.next;
				numNode++;
			}
			
			cur=this;
			byte[] buff = new byte[length];
			int offSet=0;
			for(int i=0;i<numNode;i++) {
				byte[] desc = cur.head.descrizione.getBytes();
				buff[offSet]=cur.head.inizio;
				buff[offSet+1]=cur.head.durata;
				buff[offSet+2]=cur.head.tipo;
				// The length is stored in one signed byte, so a description must stay within 127
				// bytes to read back.
				buff[offSet+3]=(byte)desc.length;
				
				for(int j=0;j<desc.length;j++) {
					buff[offSet+4+j]=desc[j];
				}
				offSet=offSet+4+desc.length;
				cur=cur.next;
				
			}
			
			
			
			return buff;
		}
		
	}

	/**
	 * Costruisce un Giorno a partire dalla rosa di byte.
	 * @param buffer vettore di byte
	 */
	public Giorno( byte[] buffer) {
		// An empty buffer throws here, since buffer[0] is read before any length check.
		if(buffer[0]==-1) {
			head = null;
			next = null;
		}else {
			
			int offSet=0;
			while(offSet<buffer.length) {
				byte inizio = buffer[offSet];
				byte durata = buffer[offSet+1];
				byte tipo = buffer[offSet+2];
				byte length = buffer[offSet+3];
				
				String description = new String(buffer, offSet+4, length);
				
				// Records go back through insert, so any that overlap an earlier record are
				// dropped.
				insert(new Appuntamento(tipo,inizio,durata,description));
				offSet=offSet+4+length;
				
			}
			
			
		}
		    
	}

	/**
	 * Come il costruttore precedente, ma legge solo i primi lunghezzaMax byte
	 * e tronca ogni descrizione a 10 byte.
	 * @param buffer vettore di byte
	 * @param lunghezzaMax numero di byte da leggere
	 */
	public Giorno (byte[] buffer,int lunghezzaMax) {
		if(buffer[0]==-1) {
			head = null;
			next = null;
		}else {
			
			int offSet=0;
			while(offSet<lunghezzaMax) {
				byte inizio = buffer[offSet];
				byte durata = buffer[offSet+1];
				byte tipo = buffer[offSet+2];
				byte length = buffer[offSet+3];
				
				String description;
				
				// Only the string is cut to 10 bytes; the offset below still advances by the full
				// stored length so the next record is found.
				if(length>10) {
					description = new String(buffer, offSet+4, 10);
				}else {
					description = new String(buffer, offSet+4, length);
				}
				insert(new Appuntamento(tipo,inizio,durata,description));
				offSet=offSet+4+length;
				
			}
			
			
		}
	}
	
	
	
}
