package dalraNex;

/**
 * Questa classe permette di definire la struttura di un appuntamento presente
 * nell'agenda dell'utente. Ogni appuntamento è caratterizzato da un tipo di
 * appuntamento (riunione, lavoro, scadenza, ecc...), dall'ora dell'inizio
 * dell'appuntamento, dalla durata dell'appuntamento e da una breve descrizione
 * dell'appuntamento stesso. L'appuntamento non dipende dal giorno in cui si
 * svolge.
 * 
 */
public class Appuntamento {
    /**
     * Tipo di appuntamento (riunione, lavoro, scadenza, ecc...), memorizzato
     * in un byte.
     */
    public byte tipo;
    /**
     * Durata in ore dell'appuntamento.
     */
    public byte durata;
    /**
     * Ora in cui inizia l'appuntamento.
     */
    public byte inizio;
    /**
     * Descrizione dell'appuntamento, lunga al massimo 10 caratteri.
     */
    public String descrizione;
    /**
     * Costante che indica il numero di byte occupati da un singolo elemento
     * appuntamento.
     */
    public static final int DIMBYTES = 23;

    /**
     * Costruttore della classe. La durata, il tipo e la descrizione
     * possono essere cambiati successivamente.
     * @param tipo tipo di appuntamento (riunione, lavoro, scadenza, ecc...).
     * @param inizio ora dell'inizio dell'appuntamento.
     * @param durata durata dell'appuntamento.
     * @param descrizione descrizione dell'appuntamento. Serve per distinguere
     * a prima vista appuntamenti diversi ma dello stesso tipo.
     */
    public Appuntamento( byte tipo , byte inizio , byte durata ,
    String descrizione ) {
        // The fields are set before the description check. If it fails, the constructor throws and
        // the object is never returned. A description longer than 10 characters is rejected with
        // IllegalArgumentException.
        this.tipo = tipo;
        this.durata = durata;
        this.inizio = inizio;
        if ( descrizione.length() > 10 ) { throw new IllegalArgumentException(); }
        else { this.descrizione = descrizione; }
    }

    /**
     * Metodo per leggere il tipo di questo appuntamento.
     * @return tipo dell'appuntamento
     */
    public int leggiTipo() {
        // The byte is widened to int and keeps its sign.
        return this.tipo;
    }

    /**
     * Metodo per leggere la durata di questo appuntamento.
     * @return durata dell'appuntamento
     */
    public int leggiDurata() {
        // The byte is widened to int and keeps its sign.
        return this.durata;
    }

    /**
     * Metodo per leggere l'ora di inizio di questo appuntamento.
     * @return ora di inizio dell'appuntamento
     */
    public int leggiInizio() {
        // The byte is widened to int and keeps its sign.
        return this.inizio;
    }

    /**
     * Metodo per leggere la descrizione dell'appuntamento.
     * @return stringa che descrive l'appuntamento.
     */
    public String leggiDescrizione() {
        return this.descrizione;
    }

    /**
     * Metodo per modificare la durata dell'appuntamento.
     * @param durata nuova durata dell'appuntamento
     */
    public void cambiaDurata( byte durata ) {
        this.durata = durata;
    }

    /**
     * Metodo per modificare il tipo di appuntamento.
     * @param tipo nuovo tipo di appuntamento (riunione, lavoro, scadenza, ecc...).
     */
    public void cambiaTipo( byte tipo ) {
        this.tipo = tipo;
    }

    /**
     * Metodo per modificare la descrizione dell'appuntamento.
     * @param descrizione nuova descrizione dell'appuntamento.
     */
    public void cambiaDescrizione( String descrizione ) {
        // Same 10-character limit as the constructor. When the new text is rejected, the old
        // description stays unchanged.
        if ( descrizione.length() > 10 ) { throw new IllegalArgumentException(); }
        else { this.descrizione = descrizione; }
    }

}
