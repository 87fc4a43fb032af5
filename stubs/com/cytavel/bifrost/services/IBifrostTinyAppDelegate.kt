// Stand-in for the maker's BiFrost mini-program container (com.cytavel.bifrost), not to be had: the
// handle of the mini-program that makes a bridge call (the bridges call none of its members).
package com.cytavel.bifrost.services

interface IBifrostTinyAppDelegate
