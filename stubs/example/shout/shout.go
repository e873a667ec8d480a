package shout

// Shout prints the words in capitals.
func Shout(words ...string) {
	fmt.Println(strings.ToUpper(strings.Join(words, " ")))
}
