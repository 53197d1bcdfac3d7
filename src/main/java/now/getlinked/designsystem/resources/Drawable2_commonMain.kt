/*
 * Declares one lazily built DrawableResource per vector icon file, plus a function that registers
 * them all by name. Each property is an extension on Res.drawable. Its lazy block builds a
 * DrawableResource from an id of the form drawable:<name> and one unqualified ResourceItem whose
 * path is MD plus drawable/<name>.xml. Nothing is built until a property is first read, so reading
 * one icon leaves the others untouched. The collector function reads every property in turn, which
 * forces all of them to initialise, and stores each in a caller-supplied map under its bare name.
 * Most icons come in three weights: a plain name, a __bold suffix and a __medium suffix, each
 * backed by its own file.
 */
package now.getlinked.designsystem.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi

/**
 * Root of every path in this file. Each ResourceItem appends drawable/<name>.xml to it, so
 * ic_globe resolves to
 * composeResources/now.getlinked.designsystem.resources/drawable/ic_globe.xml. Editing this value
 * moves every icon at once, and the XML files must then sit under the new root. Being private and
 * const, it is inlined at each use and is invisible outside this file.
 */
private const val MD = "composeResources/now.getlinked.designsystem.resources/"

/**
 * The OptIn covers the DrawableResource and ResourceItem constructors, which the library marks
 * InternalResourceApi. Because this is OptIn rather than the marker itself, code that only reads
 * Res.drawable.ic_folder_add__medium needs no opt-in of its own; the requirement stops at this
 * declaration.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_folder_add__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_folder_add__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_folder_add__medium.xml", -1, -1),
    )) }

/**
 * The lazy delegate runs its block once, on first read, and returns the stored DrawableResource on
 * every later read. In its default synchronized mode, two threads reading ic_forward_10 at the
 * same moment still end up with one shared instance, so identity comparisons between reads hold.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_forward_10: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_forward_10", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_forward_10.xml", -1, -1),
    )) }

/**
 * Weights are separate files told apart by a double-underscore suffix, not by qualifiers. The
 * qualifier set stays empty, so the caller chooses bold over plain by naming this property.
 * Locale, theme or density never swaps one weight for another.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_forward_10__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_forward_10__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_forward_10__bold.xml", -1, -1),
    )) }

/**
 * Three strings must agree for each icon: the property name, the id after the drawable: prefix,
 * and the file name before .xml. Here all three are ic_forward_10__medium. The collector's map key
 * is a fourth copy, so renaming an icon means editing all four together.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_forward_10__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_forward_10__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_forward_10__medium.xml", -1, -1),
    )) }

/**
 * setOf holds a single ResourceItem, so there is exactly one candidate file and resolution never
 * has to choose. To support a themed or locale-specific drawing, add a second ResourceItem whose
 * qualifier set names that condition and whose path points into the matching qualified directory.
 * This empty-qualifier item would then remain the fallback.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_fullscreen: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_fullscreen", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_fullscreen.xml", -1, -1),
    )) }

/**
 * The trailing comma after the ResourceItem is legal Kotlin. It lets another item be appended on a
 * new line without editing this one.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_fullscreen__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_fullscreen__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_fullscreen__bold.xml", -1, -1),
    )) }

/**
 * The two -1 arguments are the item's byte offset and size. With both at -1 the library reads the
 * whole file rather than a slice of a larger one, which is what a standalone vector XML needs.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_fullscreen__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_fullscreen__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_fullscreen__medium.xml", -1, -1),
    )) }

/**
 * Names are written fully qualified even though DrawableResource and InternalResourceApi are
 * imported above. Both forms resolve to the same library types, so shortening them changes nothing
 * at run time.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_fullscreen_exit: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_fullscreen_exit", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_fullscreen_exit.xml", -1, -1),
    )) }

/**
 * Building the DrawableResource reads no file; it only records an id and where the file lives. The
 * XML is loaded and parsed later, when a painter or vector is requested for it, for example
 * through painterResource(Res.drawable.ic_fullscreen_exit__bold) inside a composable.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_fullscreen_exit__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_fullscreen_exit__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_fullscreen_exit__bold.xml", -1, -1),
    )) }

/**
 * Worked path: MD followed by drawable/ic_fullscreen_exit__medium.xml gives
 * composeResources/now.getlinked.designsystem.resources/drawable/ic_fullscreen_exit__medium.xml.
 * The string is relative to the packaged resource root, not to the source tree.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_fullscreen_exit__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_fullscreen_exit__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_fullscreen_exit__medium.xml", -1, -1),
    )) }

/**
 * As an extension property, ic_globe adds no member to the drawable object. A call site in another
 * package must import the property name itself as well as Res, because top-level extensions are
 * not brought in by importing their receiver.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_globe: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_globe", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_globe.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_globe__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_globe__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_globe__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_globe__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_globe__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_globe__medium.xml", -1, -1),
    )) }

/**
 * ic_grip is declared as a lone name with no __bold or __medium counterpart. Callers that pick a
 * weight by appending a suffix have only this single form to use for it.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_grip: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_grip", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_grip.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_headphones: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_headphones", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_headphones.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_headphones__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_headphones__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_headphones__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_headphones__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_headphones__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_headphones__medium.xml", -1, -1),
    )) }

/**
 * The lazy block takes only constant arguments, so it is not expected to throw. If it ever did,
 * lazy would store nothing and the next read would run the block again, rather than caching the
 * failure.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_hearing: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_hearing", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_hearing.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_hearing__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_hearing__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_hearing__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_hearing__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_hearing__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_hearing__medium.xml", -1, -1),
    )) }

/**
 * Worked id: the drawable: prefix plus the property name gives drawable:ic_hearing_disabled. The
 * prefix mirrors the drawable/ directory in the path. The rest of the id must stay unique among
 * the drawables so that two icons never share an identity.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_hearing_disabled: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_hearing_disabled", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_hearing_disabled.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_hearing_disabled__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_hearing_disabled__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_hearing_disabled__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_hearing_disabled__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_hearing_disabled__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_hearing_disabled__medium.xml", -1, -1),
    )) }

/**
 * setOf() with no arguments infers its element type from the ResourceItem parameter. An empty
 * qualifier set means the item is not limited to any language, region, theme or density, so it
 * applies in every environment.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_history: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_history", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_history.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_history__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_history__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_history__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_history__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_history__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_history__medium.xml", -1, -1),
    )) }

/**
 * Declarations run in string order of their names, and the collector lists the same names in the
 * same order. A new icon therefore slots into both places at matching positions, and any gap
 * between the two lists is easy to spot.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_hourglass_top: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_hourglass_top", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_hourglass_top.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_hourglass_top__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_hourglass_top__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_hourglass_top__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_hourglass_top__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_hourglass_top__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_hourglass_top__medium.xml", -1, -1),
    )) }

/**
 * The name is used verbatim as a Kotlin identifier, a file name and a map key, so it must stay
 * valid in all three. That is why every name here is lower-case letters, digits and underscores.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_imac: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_imac", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_imac.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_imac__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_imac__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_imac__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_imac__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_imac__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_imac__medium.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_image: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_image", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_image.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_image__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_image__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_image__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_image__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_image__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_image__medium.xml", -1, -1),
    )) }

/**
 * The delegates are top-level, so once a DrawableResource has been built it stays reachable for
 * the rest of the process. Nothing here ever releases or rebuilds it.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_inbox: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_inbox", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_inbox.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_inbox__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_inbox__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_inbox__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_inbox__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_inbox__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_inbox__medium.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_info: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_info", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_info.xml", -1, -1),
    )) }

/**
 * Worked triple for one icon: ic_info, ic_info__bold and ic_info__medium have the ids
 * drawable:ic_info, drawable:ic_info__bold and drawable:ic_info__medium. Their paths end in
 * ic_info.xml, ic_info__bold.xml and ic_info__medium.xml. They share no file, so each weight is
 * drawn independently.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_info__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_info__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_info__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_info__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_info__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_info__medium.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_install: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_install", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_install.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_install__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_install__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_install__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_install__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_install__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_install__medium.xml", -1, -1),
    )) }

/**
 * The explicit DrawableResource type on the property is checked against the lazy block's result at
 * compile time. If the block built a different resource kind, the declaration would fail to
 * compile instead of misbehaving at the call site.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_key: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_key", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_key.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_key__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_key__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_key__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_key__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_key__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_key__medium.xml", -1, -1),
    )) }

/**
 * ic_key_control is its own icon, not a variant of ic_key. The part after ic_key names a different
 * drawing, and only __bold and __medium mark weights.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_key_control: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_key_control", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_key_control.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_key_control__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_key_control__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_key_control__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_key_control__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_key_control__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_key_control__medium.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_key_option: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_key_option", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_key_option.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_key_option__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_key_option__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_key_option__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_key_option__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_key_option__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_key_option__medium.xml", -1, -1),
    )) }

/**
 * Each read goes through the delegate's getValue, which after the first call is a check and a
 * return of the stored instance. Holding the value in a local before repeated use is therefore
 * optional.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_key_return: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_key_return", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_key_return.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_key_return__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_key_return__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_key_return__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_key_return__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_key_return__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_key_return__medium.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_key_tab: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_key_tab", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_key_tab.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_key_tab__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_key_tab__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_key_tab__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_key_tab__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_key_tab__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_key_tab__medium.xml", -1, -1),
    )) }

/**
 * Paths use forward slashes on every platform. The library resolves them against its own resource
 * root rather than the host file system, so the separator must not be swapped for a
 * platform-specific one.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_keyboard: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_keyboard", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_keyboard.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_keyboard__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_keyboard__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_keyboard__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_keyboard__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_keyboard__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_keyboard__medium.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_lan: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_lan", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_lan.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_lan__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_lan__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_lan__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_lan__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_lan__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_lan__medium.xml", -1, -1),
    )) }

/**
 * Nothing here checks that the XML file exists. If ic_link.xml were removed while this property
 * stayed, the code would still compile, and the problem would only surface when the icon is
 * loaded.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_link: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_link", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_link.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_link__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_link__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_link__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_link__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_link__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_link__medium.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_link_off: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_link_off", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_link_off.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_link_off__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_link_off__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_link_off__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_link_off__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_link_off__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_link_off__medium.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_lock: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_lock", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_lock.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_lock__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_lock__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_lock__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_lock__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_lock__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_lock__medium.xml", -1, -1),
    )) }

/**
 * The properties are public and form part of the module's API. Renaming or deleting one, such as
 * ic_lock_open, breaks every caller that names it, in any module that depends on this one.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_lock_open: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_lock_open", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_lock_open.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_lock_open__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_lock_open__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_lock_open__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_lock_open__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_lock_open__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_lock_open__medium.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_logout: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_logout", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_logout.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_logout__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_logout__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_logout__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_logout__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_logout__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_logout__medium.xml", -1, -1),
    )) }

/**
 * A property declared here is reachable by name lookup only if the collector also puts it into the
 * map. When adding an icon such as ic_mac, the declaration and its map entry go in together.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_mac: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_mac", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_mac.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_mac__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_mac__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_mac__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_mac__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_mac__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_mac__medium.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_mac_mini: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_mac_mini", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_mac_mini.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_mac_mini__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_mac_mini__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_mac_mini__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_mac_mini__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_mac_mini__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_mac_mini__medium.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_mail: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_mail", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_mail.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_mail__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_mail__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_mail__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_mail__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_mail__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_mail__medium.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_menu: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_menu", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_menu.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_menu__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_menu__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_menu__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_menu__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_menu__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_menu__medium.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_mic_off: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_mic_off", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_mic_off.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_mic_off__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_mic_off__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_mic_off__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_mic_off__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_mic_off__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_mic_off__medium.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_microphone: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_microphone", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_microphone.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_microphone__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_microphone__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_microphone__bold.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_microphone__medium: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_microphone__medium", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_microphone__medium.xml", -1, -1),
    )) }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_mirror: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_mirror", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_mirror.xml", -1, -1),
    )) }

/**
 * ic_mirror__bold is the last declaration. The collector's final entry registers it, so declared
 * properties and registered keys match one for one.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.drawable.ic_mirror__bold: org.jetbrains.compose.resources.DrawableResource by 
    lazy { org.jetbrains.compose.resources.DrawableResource("drawable:ic_mirror__bold", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_mirror__bold.xml", -1, -1),
    )) }

/**
 * Fills the caller's map with every drawable declared above, keyed by bare name. It carries the
 * InternalResourceApi marker itself rather than an OptIn, so every caller must opt in or be marked
 * in turn. Being internal, it is reachable only inside this module. It never reads, clears or
 * returns the map and takes no lock, so the map's lifetime and any sharing across threads belong
 * to the caller.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable2Resources(map: MutableMap<String, DrawableResource>) {
  // Reading Res.drawable.ic_folder_add__medium here forces its lazy block, so one call builds
  // every DrawableResource in the file. Afterwards map["ic_folder_add__medium"] and the property
  // return the same instance. The key drops the drawable: prefix that the id carries.
  map.put("ic_folder_add__medium", Res.drawable.ic_folder_add__medium)
  // put replaces any value already stored under the key, and its return value is ignored. Calling
  // the function twice on the same map leaves it unchanged, because the lazy properties hand back
  // the same objects the second time.
  map.put("ic_forward_10", Res.drawable.ic_forward_10)
  map.put("ic_forward_10__bold", Res.drawable.ic_forward_10__bold)
  map.put("ic_forward_10__medium", Res.drawable.ic_forward_10__medium)
  map.put("ic_fullscreen", Res.drawable.ic_fullscreen)
  map.put("ic_fullscreen__bold", Res.drawable.ic_fullscreen__bold)
  map.put("ic_fullscreen__medium", Res.drawable.ic_fullscreen__medium)
  map.put("ic_fullscreen_exit", Res.drawable.ic_fullscreen_exit)
  map.put("ic_fullscreen_exit__bold", Res.drawable.ic_fullscreen_exit__bold)
  map.put("ic_fullscreen_exit__medium", Res.drawable.ic_fullscreen_exit__medium)
  map.put("ic_globe", Res.drawable.ic_globe)
  map.put("ic_globe__bold", Res.drawable.ic_globe__bold)
  map.put("ic_globe__medium", Res.drawable.ic_globe__medium)
  // ic_grip gets a single entry, matching its single declaration. A weight key exists only where a
  // property with that suffix is declared.
  map.put("ic_grip", Res.drawable.ic_grip)
  map.put("ic_headphones", Res.drawable.ic_headphones)
  map.put("ic_headphones__bold", Res.drawable.ic_headphones__bold)
  map.put("ic_headphones__medium", Res.drawable.ic_headphones__medium)
  map.put("ic_hearing", Res.drawable.ic_hearing)
  map.put("ic_hearing__bold", Res.drawable.ic_hearing__bold)
  map.put("ic_hearing__medium", Res.drawable.ic_hearing__medium)
  map.put("ic_hearing_disabled", Res.drawable.ic_hearing_disabled)
  map.put("ic_hearing_disabled__bold", Res.drawable.ic_hearing_disabled__bold)
  map.put("ic_hearing_disabled__medium", Res.drawable.ic_hearing_disabled__medium)
  map.put("ic_history", Res.drawable.ic_history)
  map.put("ic_history__bold", Res.drawable.ic_history__bold)
  map.put("ic_history__medium", Res.drawable.ic_history__medium)
  map.put("ic_hourglass_top", Res.drawable.ic_hourglass_top)
  map.put("ic_hourglass_top__bold", Res.drawable.ic_hourglass_top__bold)
  map.put("ic_hourglass_top__medium", Res.drawable.ic_hourglass_top__medium)
  map.put("ic_imac", Res.drawable.ic_imac)
  map.put("ic_imac__bold", Res.drawable.ic_imac__bold)
  map.put("ic_imac__medium", Res.drawable.ic_imac__medium)
  map.put("ic_image", Res.drawable.ic_image)
  map.put("ic_image__bold", Res.drawable.ic_image__bold)
  map.put("ic_image__medium", Res.drawable.ic_image__medium)
  map.put("ic_inbox", Res.drawable.ic_inbox)
  map.put("ic_inbox__bold", Res.drawable.ic_inbox__bold)
  map.put("ic_inbox__medium", Res.drawable.ic_inbox__medium)
  map.put("ic_info", Res.drawable.ic_info)
  map.put("ic_info__bold", Res.drawable.ic_info__bold)
  map.put("ic_info__medium", Res.drawable.ic_info__medium)
  map.put("ic_install", Res.drawable.ic_install)
  map.put("ic_install__bold", Res.drawable.ic_install__bold)
  map.put("ic_install__medium", Res.drawable.ic_install__medium)
  // Lookups are by exact key. ic_key, ic_key_control, ic_key_option, ic_key_return and ic_key_tab
  // share a prefix but are distinct entries. Filtering keys by the prefix ic_key to find its three
  // weights would also catch the other four icons; matching the name plus an optional __bold or
  // __medium suffix does not.
  map.put("ic_key", Res.drawable.ic_key)
  map.put("ic_key__bold", Res.drawable.ic_key__bold)
  map.put("ic_key__medium", Res.drawable.ic_key__medium)
  map.put("ic_key_control", Res.drawable.ic_key_control)
  map.put("ic_key_control__bold", Res.drawable.ic_key_control__bold)
  map.put("ic_key_control__medium", Res.drawable.ic_key_control__medium)
  map.put("ic_key_option", Res.drawable.ic_key_option)
  map.put("ic_key_option__bold", Res.drawable.ic_key_option__bold)
  map.put("ic_key_option__medium", Res.drawable.ic_key_option__medium)
  map.put("ic_key_return", Res.drawable.ic_key_return)
  map.put("ic_key_return__bold", Res.drawable.ic_key_return__bold)
  map.put("ic_key_return__medium", Res.drawable.ic_key_return__medium)
  map.put("ic_key_tab", Res.drawable.ic_key_tab)
  map.put("ic_key_tab__bold", Res.drawable.ic_key_tab__bold)
  map.put("ic_key_tab__medium", Res.drawable.ic_key_tab__medium)
  map.put("ic_keyboard", Res.drawable.ic_keyboard)
  map.put("ic_keyboard__bold", Res.drawable.ic_keyboard__bold)
  map.put("ic_keyboard__medium", Res.drawable.ic_keyboard__medium)
  map.put("ic_lan", Res.drawable.ic_lan)
  map.put("ic_lan__bold", Res.drawable.ic_lan__bold)
  map.put("ic_lan__medium", Res.drawable.ic_lan__medium)
  map.put("ic_link", Res.drawable.ic_link)
  map.put("ic_link__bold", Res.drawable.ic_link__bold)
  map.put("ic_link__medium", Res.drawable.ic_link__medium)
  map.put("ic_link_off", Res.drawable.ic_link_off)
  map.put("ic_link_off__bold", Res.drawable.ic_link_off__bold)
  map.put("ic_link_off__medium", Res.drawable.ic_link_off__medium)
  map.put("ic_lock", Res.drawable.ic_lock)
  map.put("ic_lock__bold", Res.drawable.ic_lock__bold)
  map.put("ic_lock__medium", Res.drawable.ic_lock__medium)
  map.put("ic_lock_open", Res.drawable.ic_lock_open)
  map.put("ic_lock_open__bold", Res.drawable.ic_lock_open__bold)
  map.put("ic_lock_open__medium", Res.drawable.ic_lock_open__medium)
  map.put("ic_logout", Res.drawable.ic_logout)
  map.put("ic_logout__bold", Res.drawable.ic_logout__bold)
  map.put("ic_logout__medium", Res.drawable.ic_logout__medium)
  // Keys are case-sensitive and must match the property names character for character. Nothing
  // derives one from the other, so a typo here gives a key that points at the wrong icon or at
  // nothing a caller expects.
  map.put("ic_mac", Res.drawable.ic_mac)
  map.put("ic_mac__bold", Res.drawable.ic_mac__bold)
  map.put("ic_mac__medium", Res.drawable.ic_mac__medium)
  map.put("ic_mac_mini", Res.drawable.ic_mac_mini)
  map.put("ic_mac_mini__bold", Res.drawable.ic_mac_mini__bold)
  map.put("ic_mac_mini__medium", Res.drawable.ic_mac_mini__medium)
  map.put("ic_mail", Res.drawable.ic_mail)
  map.put("ic_mail__bold", Res.drawable.ic_mail__bold)
  map.put("ic_mail__medium", Res.drawable.ic_mail__medium)
  map.put("ic_menu", Res.drawable.ic_menu)
  map.put("ic_menu__bold", Res.drawable.ic_menu__bold)
  map.put("ic_menu__medium", Res.drawable.ic_menu__medium)
  map.put("ic_mic_off", Res.drawable.ic_mic_off)
  map.put("ic_mic_off__bold", Res.drawable.ic_mic_off__bold)
  map.put("ic_mic_off__medium", Res.drawable.ic_mic_off__medium)
  // Entries follow string order, which is why ic_mic_off comes before ic_microphone. At the first
  // differing position the underscore code point, 0x5F, sorts below the letter r, 0x72. By the
  // same rule ic_mac precedes ic_mac_mini, because a prefix sorts first.
  map.put("ic_microphone", Res.drawable.ic_microphone)
  map.put("ic_microphone__bold", Res.drawable.ic_microphone__bold)
  map.put("ic_microphone__medium", Res.drawable.ic_microphone__medium)
  map.put("ic_mirror", Res.drawable.ic_mirror)
  // This is the last entry. After the call, the map holds 100 names, one for each declaration in
  // this file.
  map.put("ic_mirror__bold", Res.drawable.ic_mirror__bold)
}
