// Applies the reading settings that the app hands to the page as "injectedObject".
var app = window.injectedObject;
if (app) {
  var style = document.body.style;
  style.lineHeight = app.lineHeightString();
  if (app.boldFont() == 1) style.fontWeight = 'bold';
  if (app.backgroundCode() == 1) style.color = app.whiteLettersColorString();
}
