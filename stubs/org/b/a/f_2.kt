// Stub for the app's obfuscated date type: threetenbp's LocalDate.
package org.b.a

typealias f_2 = org.threeten.bp.LocalDate
