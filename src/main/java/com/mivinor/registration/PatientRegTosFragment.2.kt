package com.mivinor.registration

import android.text.util.Linkify
import android.widget.TextView
import java.util.regex.Pattern

fun addLink(textView:TextView, patternToMatch:String?, link:String?){
  // Every match becomes the same fixed link, whatever text was matched.
  val transformFilter = Linkify.TransformFilter { match, url -> link }

  var pattern = Pattern.compile(patternToMatch)
  Linkify.addLinks(textView, pattern, null, null, transformFilter)
}
