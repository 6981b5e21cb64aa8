/*
 * Manages a role that belongs to a business and may list other roles as exclusive to it.
 * createRole registers a role and links it with the business on both sides. remove first takes
 * this role out of each listed role's exclusive list, then detaches it from its business, then
 * deletes it through the base class. getParameters and setParameters carry the role's "contents"
 * string under the key "c13".
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Role;
import com.fenralia.judebiz.model.RoleImp;

import java.util.List;
import java.util.Map;

import unnamed.ModelDocument;

/**
 * 「role」のコントローラー
 *
 */
public class SimpleRole extends SimpleCommonDataObject  {

	public SimpleRole() {
	}

	public SimpleRole(ModelDocument entityStore) {
		super(entityStore);
	}

	public SimpleRole(ModelDocument entityStore, Role role) {
		super(entityStore);
		setElement(role);
	}

	//*************************************
	// 作成系
	//*************************************

	public Role createRole(Business business) {
		Role role = new RoleImp();
		entityStore.register(role);
		setElement(role);
		ModelDocument.prepareForChange(business);
		business.addRole(role);
		role.setBusiness(business);

		return role;
	}

	//*********************************
	// 削除系
	//*********************************

	public void remove(){

	  SimpleUmlUtil.setEntityStore(entityStore);
	  Role role = (Role)element;
	  // 背反関係の削除
	  List roles = role.getExclusiveRoles();
	  for(int i=0; i < roles.size(); i++){
		Role exclusiveRole = (Role)roles.get(i);
		ModelDocument.prepareForChange(exclusiveRole);
		exclusiveRole.removeExclusiveRole(role);
	  }

	  if (role.getBusiness() != null) {
		Business business = role.getBusiness();
		SimpleBusiness simpleBusiness =
		  new SimpleBusiness(entityStore, business);
		// The business wrapper drops this role from the business's role list.
		simpleBusiness.removeRole(role);
	  }

	  setElement(role);
	  super.remove();

	}
	//*********************************
	// 変更系
	//*********************************

	public void setBusiness(Business business) {
		// Only the role's side is written; the business's role list is not changed here.
		Role role = (Role)element;
		ModelDocument.prepareForChange(role);
		role.setBusiness(business);
	}

	public void removeExclusiveRole(Role exclusiveRole){
		Role role = (Role)element;
		ModelDocument.prepareForChange(role);
		role.removeExclusiveRole(exclusiveRole);
	}

	/* (non-Javadoc)
	 * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement#getParameters()
	 */
	public Map getParameters() {
		Role role = (Role)element;
		Map map = super.getParameters();
		// A null contents value is left out of the map, so a later setParameters call keeps the
		// existing text.
		String contents = role.getString("contents");
		if(contents != null){
			map.put("c13", contents);
		}
		return map;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement#setParameters(java.util.Map)
	 */
	public void setParameters(Map map) {
		// Without c13, the contents are left as they are.
		String contents = (String)map.get("c13");
		//contents
		if(contents != null){
			setString("contents", contents);
		}
		super.setParameters(map);
	}

	public void addExclusiveRole(Role exclusiveRole) {
		Role role = (Role)element;
		ModelDocument.prepareForChange(role);
		role.addExclusiveRole(exclusiveRole);
	}

	public List getExclusiveRoles() {
		Role role = (Role)element;
		return role.getExclusiveRoles();
	}
}
