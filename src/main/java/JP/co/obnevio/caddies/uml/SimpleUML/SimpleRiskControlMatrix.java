/*
 * Manages a risk control matrix owned by a business. createRiskControlMatrix registers a new
 * matrix, adds it to the business and points the matrix back at the business. remove detaches it
 * through the owning business's wrapper when a business is set, then deletes the matrix through
 * the base class.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.RiskControlMatrix;
import com.fenralia.judebiz.model.RiskControlMatrixImp;

import unnamed.ModelDocument;

/**
 * 「riskControlMatrix」のコントローラのスーパークラス
 *
 */
public class SimpleRiskControlMatrix extends SimpleCommonDataObject  {

	public SimpleRiskControlMatrix() {
	}

	public SimpleRiskControlMatrix(ModelDocument entityStore) {
		super(entityStore);
	}

	public SimpleRiskControlMatrix(ModelDocument entityStore, RiskControlMatrix riskControlMatrix) {
		super(entityStore);
		setElement(riskControlMatrix);
	}

	//*********************************
	// 作成系
	//*********************************

	public RiskControlMatrix createRiskControlMatrix(Business business) {
		RiskControlMatrix riskControlMatrix =
							new RiskControlMatrixImp();
		entityStore.register(riskControlMatrix);
		setElement(riskControlMatrix);
		ModelDocument.prepareForChange(business);
		// The link is set on both sides, so the business lists the matrix and the matrix refers to
		// the business.
		business.addRiskControlMatrix(riskControlMatrix);
		riskControlMatrix.setBusiness(business);

		return riskControlMatrix;
	}

	public void remove(){

	  SimpleUmlUtil.setEntityStore(entityStore);
	  RiskControlMatrix riskControlMatrix =
		(RiskControlMatrix) element;

	  if (riskControlMatrix.getBusiness() != null) {
		Business business = riskControlMatrix.getBusiness();
		SimpleBusiness simpleBusiness =
		  new SimpleBusiness(entityStore, business);
		// removeRiskControlMatrix takes no argument, so the business wrapper itself decides what
		// it removes.
		simpleBusiness.removeRiskControlMatrix();
	  }

	  // The matrix is set again as the wrapped element so the base removal acts on it.
	  setElement(riskControlMatrix);
	  super.remove();

	}

}
