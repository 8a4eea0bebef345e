/*
 * Shows a styled message as a long toast; Start only forwards its context to RunToast.
 */
package melvotec.custom;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

public class Message {
	
	public static void RunToast(Context CurrentContext){
		// Html.fromHtml parses the markup into a Spanned, so the toast renders bold, colour and
		// size instead of literal tags.
		Spanned Text_Custom = Html.fromHtml("<b><font color=#9DECFF><big>ღ "+ "</b></big>"
				+ "<b></font color=#9DECFF>"+ "<b><font color=#00FF18><big>" + "someone ➣ demo.example" + "</b></big></font>"
				+ "<b><font color=#9DECFF><big> ღ</big></b></font>");
		Toast.makeText(CurrentContext, Text_Custom, Toast.LENGTH_LONG).show();
	}
	
	public static void Start(Context CurrentContext){
		RunToast(CurrentContext);
	}
}
