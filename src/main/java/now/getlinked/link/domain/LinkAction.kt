/*
 * The things a person does over a link, as a shut-down link names what it holds back.
 */
package now.getlinked.link.domain

enum class LinkAction { Connect, Open, RemoteScreen, Sound, BrowseFiles, Terminal, Extend, Mirror, Camera, Finder, Ring, SendFiles }
