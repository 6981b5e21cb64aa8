/*
 * Javadoc executable member built from a name, modifier bits, parameters, thrown types and
 * containing class given at construction; signatures are assembled from parameter types, tags come
 * from the inherited comment, and modifier checks use reflection's Modifier bit tests.
 */
package unnamed;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ExecutableMemberDoc;
import com.sun.javadoc.ParamTag;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.ThrowsTag;
import com.sun.javadoc.Type;

import java.lang.reflect.Modifier;

public class ExecutableMemberDocImpl extends MemberDocImpl
									implements ExecutableMemberDoc {

	public Parameter[] paramList;
	public ClassDoc[] thrownTypes;

	public ExecutableMemberDocImpl(String name, int modifiers,
									Parameter[] paramList, ClassDoc[] thrownTypes, ClassDoc containing) {
		super(name, modifiers, containing);
		this.paramList = paramList;
		this.thrownTypes = thrownTypes;
	}

	public String flatSignature() {
		// Each parameter adds its qualified type name plus dimension, joined by commas without
		// spaces: String and int[] give "(java.lang.String,int[])"; the last one is appended after
		// the loop so no trailing comma appears.
		if (paramList.length == 0) return "()";
		StringBuffer strbuf = new StringBuffer();

		strbuf.append("(");
		for (int i=0; i<paramList.length-1; ++i) {
			Type type = paramList[i].type();
			strbuf.append(type.qualifiedTypeName());
			strbuf.append(type.dimension());
			strbuf.append(",");
		}

		Type type = paramList[paramList.length-1].type();
		strbuf.append(type.qualifiedTypeName());
		strbuf.append(type.dimension());

		strbuf.append(")");

		return strbuf.toString();
	}

	public String signature() {
		// Builds the same text as flatSignature, so both forms are fully qualified.
		if (paramList.length == 0) return "()";

		StringBuffer buf = new StringBuffer();

		buf.append("(");
		for (int i=0; i < paramList.length-1; ++i) {
			Type type = paramList[i].type();
			buf.append(type.qualifiedTypeName());
			buf.append(type.dimension());
			buf.append(",");
		}
		Type type = paramList[paramList.length-1].type();
		buf.append(type.qualifiedTypeName());
		buf.append(type.dimension());

		buf.append(")");
		return buf.toString();
	}

	public Parameter[] parameters() {
		// The arrays are handed back as held, so a caller's changes to them show up here.
		return paramList;
	}

	public ClassDoc[] thrownExceptions() {
		return thrownTypes;
	}

	public ThrowsTag[] throwsTags() {
		return comment().throwsTags();
	}

	public ParamTag[] paramTags() {
		return comment().paramTags();
	}

	public boolean isNative() {
		return Modifier.isNative(modifiers);
	}

	public boolean isSynchronized() {
		return Modifier.isSynchronized(modifiers);
	}
}
