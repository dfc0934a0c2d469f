/*
 * Correzione dell'ospite, non parte della Bacheca: un agente Java per MicroEmulator 2.0.4.
 * Il suo DateField in modo TIME tiene l'ora scelta dall'utente nel campo "time", ma getDate()
 * restituisce solo il campo "date", che resta null: l'Agenda non riceverebbe mai l'ora.
 * L'agente fa restituire a getDate() l'ora scelta quando la data manca, come vuole MIDP.
 * Si usa con java -javaagent:target/bacheca-datefield.jar (vedi README).
 */
package ospite;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassAdapter;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class CorrezioneDateField implements ClassFileTransformer, Opcodes {

	private static final String DATEFIELD = "javax/microedition/lcdui/DateField";

	public static void premain(String argomenti, Instrumentation strumenti) {
		strumenti.addTransformer(new CorrezioneDateField());
	}

	public byte[] transform(ClassLoader caricatore, String nome, Class<?> classe, ProtectionDomain dominio,
			byte[] codice) {
		if (!DATEFIELD.equals(nome)) {
			return null;
		}
		ClassReader lettore = new ClassReader(codice);
		ClassWriter scrittore = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		lettore.accept(new ClassAdapter(scrittore) {
			public MethodVisitor visitMethod(int accesso, String metodo, String descrittore, String firma,
					String[] eccezioni) {
				MethodVisitor mv = super.visitMethod(accesso, metodo, descrittore, firma, eccezioni);
				if (!metodo.equals("getDate")) {
					return mv;
				}
				// return date != null ? date : time;
				Label fine = new Label();
				mv.visitCode();
				mv.visitVarInsn(ALOAD, 0);
				mv.visitFieldInsn(GETFIELD, DATEFIELD, "date", "Ljava/util/Date;");
				mv.visitInsn(DUP);
				mv.visitJumpInsn(IFNONNULL, fine);
				mv.visitInsn(POP);
				mv.visitVarInsn(ALOAD, 0);
				mv.visitFieldInsn(GETFIELD, DATEFIELD, "time", "Ljava/util/Date;");
				mv.visitLabel(fine);
				mv.visitInsn(ARETURN);
				mv.visitMaxs(0, 0);
				mv.visitEnd();
				return null;
			}
		}, 0);
		return scrittore.toByteArray();
	}
}
