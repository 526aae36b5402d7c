/*
 * Holds copied program blocks, conditions and expressions for pasting, and can write the latest
 * block out as XML. Each add inserts at index 0 of its own tree node, so each get method reads the
 * most recently added item and hands back a clone, leaving the stored item as it was. blocToXml
 * wraps the latest block in a Clip element, and toStringXml turns such a document into text.
 */
package environment;

import java.io.StringWriter;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import program.Block;
import program.arithmetic.Expression;
import program.boolexpressions.Condition;


public class ClipBoard {

	private DefaultMutableTreeNode blocks = new DefaultMutableTreeNode(null);

	private DefaultMutableTreeNode conditions = new DefaultMutableTreeNode(null);

	private DefaultMutableTreeNode expressions = new DefaultMutableTreeNode(null);

	public void addBlock(Block b) {
		// Inserting at index 0 keeps the newest item first; insert also detaches the item from any
		// tree node it belonged to before.
		blocks.insert(b, 0);
	}

	public void addCondition(Condition b) {
		conditions.insert(b, 0);
	}

	public void addExpression(Expression b) {
		expressions.insert(b, 0);
	}
	
	

	
	public Block getBlock() {
		if (blocks.getChildCount() > 0) {
			// A clone is returned so the caller can edit or insert the pasted block without
			// changing the clipboard's copy.
			return (Block) ((Block) blocks.getChildAt(0)).clone();
		}
		return null;
	}
	

	public Condition getCondition() {
		if (conditions.getChildCount() > 0) {
			return (Condition) ((Condition) conditions.getChildAt(0)).clone();
		}
		return null;
	}

	public Expression getExpression() {
		if (expressions.getChildCount() > 0) {
			return (Expression) ((Expression) expressions.getChildAt(0)).clone();
		}
		return null;
	}

	
	public Document blocToXml() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		Document document = null;
		try {
			builder = factory.newDocumentBuilder();
			document = builder.newDocument();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
			return null;
		}
		Element root = document.createElement("Clip");
		// getBlock returns null when nothing has been added, so at least one block must be added
		// before this is called.
		root.appendChild(getBlock().toXML(document));
		document.appendChild(root);
		return document;
	}
	

	public String toStringXml(Document doc) {
		StringWriter outText = new StringWriter();
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();

			// A default Transformer copies the DOM unchanged into the writer; if that fails,
			// whatever text was written so far is returned, possibly empty.
			t.transform(new DOMSource(doc), new StreamResult(outText));
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return outText.toString();
	}

}
