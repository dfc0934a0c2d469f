package dalraNex;

public class Tris { 
	
	//Costanti
	public static final int X=1, O=-1, VUOTO=0; //X=1, O=-1 e il vuoto 0
	
	//Variabili 
	private int[] matrice = new int[9]; //Matrice 3x3 
	/**
	 * Bonus per cell: the centre touches 4 lines, corners 3, edges 2.
	 */
	private static final int[] euristica={2,1,2, // nodo  0,1,2 
					      1,3,1, // nodo  3,4,5
					      2,1,2};//nodo  6,7,8
	
	//Costruttore
	public Tris() { //Costruttore
		for (int i=0; i< matrice.length; i++)
			matrice[i]=VUOTO;
	}
	
	public void scriviMatrice(){ //Scrive la matrice corrente
		for(int i=0;i< matrice.length;i++){
			switch(matrice[i]) {
				case X:
					System.out.print("X ");
				break;
				case O:
					System.out.print("O ");
				break;
				case VUOTO:
					System.out.print("- ");
				default:
			}//Il costrutto per ogni 3 elementi scrive un a capo          
			if(i==2 || i==5 || i==8) 
				System.out.println();
		}
	} 
	
	//Metodo per eseguire le mosse:
	public boolean marcaCasella(int x,int d) { 
		if( x != X && x != O)
			return false; 
		if(matrice[d]!=VUOTO)
			return false; 
		matrice[d]=x;
		return true; 
	}
	
	public int selezionaMossa(int x) {	//Metodo per selezionare una mossa x=1=X e x=O=-1
		// The centre is always taken first when free.
		if (matrice[4]==VUOTO)
			return 4; 
		int r = -200,dest=-1;
		for(int i=0;i< matrice.length;i++){
			if (matrice[i] == VUOTO) {
					// Remembers the first free cell so a legal move is returned even if no score
					// beats -200.
					if(dest==-1)
						dest=i; 
				matrice[i]=x;
				if (controllaVittoria(x)) 
					return i; 
				// Each candidate is scored by the opponent's best reply plus the cell bonus; the
				// cell is cleared again before moving on.
				int punteggio=valutaMossa(x)+euristica[i];
				matrice[i]=VUOTO;
				if(punteggio>r) {
					r=punteggio;
					dest=i;
				}
				
			}
		}
		return dest; //ritorna -1 se la matrice e' piena
	}
	
	private int valutaMossa(int x) { //Da utilizzare dentro selezionaMossa() e per valutare la prossima mossa
		int r=-200;
		for(int i=0;i< matrice.length;i++){
			if (matrice[i] == VUOTO) {
				matrice[i]=-x;
				if(controllaVittoria(-x)) {
					matrice[i]=VUOTO;
					// An immediate opponent win scores -128, below any ordinary score.
					return -128; 
				}
				// The opponent's score for this reply; halving each level makes deeper outcomes
				// count less than near ones.
				int val=(valutaMossa(-x)+euristica[i])/2;
				matrice[i]=VUOTO;
				if (val> r)
					r=val; 
			}
		}

		// No free cell means a full board, scored as a draw.
		if(r==-200)
			return 0; 
		return -r; //La risposta migliore dell'avversario, vista da x
	}

	// Metodo che controlla se un giocatore (con x=1=X e x=-1=O) ha vinto (ritorna true) o no (false)
	
	public boolean controllaVittoria(int x) { 
		int c1,c2,c3; // c1 == somma orizzontale 
		int s1,s2,s3; // s1 == somma verticale
		int d1,d2;    // d1 e d2 == diagonali
		
		c1=matrice[0]+matrice[1]+matrice[2];//0,1,2
		c2=matrice[3]+matrice[4]+matrice[5];//3,4,5
		c3=matrice[6]+matrice[7]+matrice[8];//6,7,8
		
		s1=matrice[0]+matrice[3]+matrice[6];//0,3,6
		s2=matrice[1]+matrice[4]+matrice[7];//1,4,7
		s3=matrice[2]+matrice[5]+matrice[8];//2,5,8
		
		d1=matrice[0]+matrice[4]+matrice[8];
		d2=matrice[2]+matrice[4]+matrice[6];
		if(x>0 && ((c1==3)||(c2==3)||(c3==3)||(s1==3)||(s2==3)||(s3==3)||(d1==3)||(d2==3)))
			return true; 
		if(x<0 && ( (c1==-3) || (c2==-3) || (c3==-3) || (s1==-3) || (s2==-3) || (s3==-3) || (d1==-3) || (d2==-3) ))
			return true; 
		return false; 
	}
	
	public int[] leggiMatrice(){//Metodo che ritorna lo stato attuale della matrice
		// Returns the internal array itself, so writes by the caller change the board.
		return matrice;
	}
	
	public void reset() {//Metodo che resetta la matrice 
		for (int i=0; i< matrice.length; i++)
			matrice[i]=VUOTO;
	}
}
